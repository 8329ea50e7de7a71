package com.galdaria.game.decoration

import android.content.Context
import com.yanyusong.y_divideritemdecoration.b
import com.yanyusong.y_divideritemdecoration.c
import com.yanyusong.y_divideritemdecoration.d_2

class ListDividerDecoration(context: Context) : d_2(context) {
    override fun a(itemPosition: Int): b {
        val builder = c()
        val f = 10f
        builder.a(true, 0, f, 0f, 0f)
        if(itemPosition==0) builder.d(true, 0, f, 0f, 0f)
        return builder.a()
    }
}
