// Stands in for Y_DividerItemDecoration (com.yanyusong.y_divideritemdecoration): per-item side lines around RecyclerView items.
package com.yanyusong.y_divideritemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class Y_DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val density = context.resources.displayMetrics.density
    private val paint = Paint().apply { style = Paint.Style.FILL }

    abstract fun getDivider(itemPosition: Int): Y_Divider

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = getDivider((view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition)
        outRect.set(px(divider.leftSideLine), px(divider.topSideLine), px(divider.rightSideLine), px(divider.bottomSideLine))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val divider = getDivider(lp.viewLayoutPosition)
            val left = child.left - lp.leftMargin
            val top = child.top - lp.topMargin
            val right = child.right + lp.rightMargin
            val bottom = child.bottom + lp.bottomMargin
            divider.leftSideLine?.let { draw(c, it, left - px(it), top, left, bottom, vertical = true) }
            divider.topSideLine?.let { draw(c, it, left, top - px(it), right, top, vertical = false) }
            divider.rightSideLine?.let { draw(c, it, right, top, right + px(it), bottom, vertical = true) }
            divider.bottomSideLine?.let { draw(c, it, left, bottom, right, bottom + px(it), vertical = false) }
        }
    }

    /** Fills the line's box, shortened along its length by its start and end padding. */
    private fun draw(c: Canvas, line: SideLine, l: Int, t: Int, r: Int, b: Int, vertical: Boolean) {
        val start = line.startPaddingDp * density
        val end = line.endPaddingDp * density
        paint.color = line.color
        if (vertical) c.drawRect(l.toFloat(), t + start, r.toFloat(), b - end, paint)
        else c.drawRect(l + start, t.toFloat(), r - end, b.toFloat(), paint)
    }

    private fun px(line: SideLine?) = if (line == null) 0 else (line.widthDp * density + 0.5f).toInt()
}
