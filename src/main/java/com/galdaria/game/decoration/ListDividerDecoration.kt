/*
 * Spaces list rows with a 10 dp line under each row, drawn in colour 0, which is transparent.
 */
package com.galdaria.game.decoration

import android.content.Context
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

class ListDividerDecoration(context: Context) : Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider {
        val builder = Y_DividerBuilder()
        val lineWidthDp = 10f
        builder.setBottomSideLine(true, 0, lineWidthDp, 0f, 0f)
        // Only row 0 also gets a top line, so there is a gap above the first row without doubling
        // the gaps between rows.
        if(itemPosition==0) builder.setTopSideLine(true, 0, lineWidthDp, 0f, 0f)
        return builder.create()
    }
}
