package com.galdaria.game.widgets.divider

import android.content.Context
import com.galdaria.game.uitls.ResourceUtils
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class GridDivider(context: Context) : Y_DividerItemDecoration(context) {
    private val dividerWidth = ResourceUtils.dp2px(context, 3f).toFloat()
    /**
     * Color 0 is fully transparent, so the lines act only as spacing.
     */
    private var color = 0
    override fun getDivider(itemPosition: Int): Y_Divider {
        val builder = Y_DividerBuilder()
        // the column in a three-column grid decides which side lines are drawn
        when (itemPosition % 3) {
            0 -> {
                // Column 0 sets only the right line and column 2 only the left one, each at full width. Column 1 sets both
                // at half width, 1.5dp each.
                builder.setRightSideLine(true, color, dividerWidth, 0f, 0f);
            }
            2 -> {
                builder.setLeftSideLine(true, color, dividerWidth, 0f, 0f);
            }
            else -> {
                builder.setLeftSideLine(true, color, dividerWidth / 2, 0f, 0f)
                builder.setRightSideLine(true, color, dividerWidth / 2, 0f, 0f)
            }
        }
        // Every item gets a half-width bottom line.
        builder.setBottomSideLine(true, color, dividerWidth / 2, 0f, 0f)
        return builder.create()
    }
}
