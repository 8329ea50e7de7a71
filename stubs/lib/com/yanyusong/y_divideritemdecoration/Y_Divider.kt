// Stands in for Y_Divider (com.yanyusong.y_divideritemdecoration): the side lines of one RecyclerView item.
package com.yanyusong.y_divideritemdecoration

class Y_Divider internal constructor(
    internal val leftSideLine: SideLine?,
    internal val topSideLine: SideLine?,
    internal val rightSideLine: SideLine?,
    internal val bottomSideLine: SideLine?
)

/** One side line; sizes in dp. Padding shortens the line at its start and end. */
internal class SideLine(val color: Int, val widthDp: Float, val startPaddingDp: Float, val endPaddingDp: Float)
