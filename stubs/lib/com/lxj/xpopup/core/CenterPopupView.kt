// Stands in for XPopup's CenterPopupView (com.lxj.xpopup 1.9.x): a popup whose content sits in the middle of the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout

abstract class CenterPopupView(context: Context) : BasePopupView(context) {

    /** Unless a popup says otherwise, its content is at most 86% of the screen's width. */
    override fun getMaxWidth(): Int = (resources.displayMetrics.widthPixels * 0.86f).toInt()

    override fun addImplView() {
        val box = object : FrameLayout(context) {
            // content whose width is match_parent fills the largest width
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(
                if (getChildAt(0)?.layoutParams?.width == LayoutParams.MATCH_PARENT) MeasureSpec.makeMeasureSpec(minOf(getMaxWidth(),
                    MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY) else limit(widthMeasureSpec, getMaxWidth()),
                limit(heightMeasureSpec, getMaxHeight()))
        }
        addView(box, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        LayoutInflater.from(context).inflate(getImplLayoutId(), box, true)
    }

    private fun limit(spec: Int, max: Int): Int {
        val size = MeasureSpec.getSize(spec)
        if (max <= 0 || (MeasureSpec.getMode(spec) != MeasureSpec.UNSPECIFIED && size <= max)) return spec
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
    }
}
