// Stands in for Y_DividerBuilder (com.yanyusong.y_divideritemdecoration): builds the Y_Divider of one item.
package com.yanyusong.y_divideritemdecoration

class Y_DividerBuilder {
    private var left: SideLine? = null
    private var top: SideLine? = null
    private var right: SideLine? = null
    private var bottom: SideLine? = null

    fun setLeftSideLine(isHave: Boolean, color: Int, widthDp: Float, startPaddingDp: Float, endPaddingDp: Float) =
        apply { left = line(isHave, color, widthDp, startPaddingDp, endPaddingDp) }

    fun setTopSideLine(isHave: Boolean, color: Int, widthDp: Float, startPaddingDp: Float, endPaddingDp: Float) =
        apply { top = line(isHave, color, widthDp, startPaddingDp, endPaddingDp) }

    fun setRightSideLine(isHave: Boolean, color: Int, widthDp: Float, startPaddingDp: Float, endPaddingDp: Float) =
        apply { right = line(isHave, color, widthDp, startPaddingDp, endPaddingDp) }

    fun setBottomSideLine(isHave: Boolean, color: Int, widthDp: Float, startPaddingDp: Float, endPaddingDp: Float) =
        apply { bottom = line(isHave, color, widthDp, startPaddingDp, endPaddingDp) }

    fun create() = Y_Divider(left, top, right, bottom)

    private fun line(isHave: Boolean, color: Int, widthDp: Float, startPaddingDp: Float, endPaddingDp: Float) =
        if (isHave) SideLine(color, widthDp, startPaddingDp, endPaddingDp) else null
}
