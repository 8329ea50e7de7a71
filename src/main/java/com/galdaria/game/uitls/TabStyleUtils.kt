/*
 * Builds a color list and a drawable that switch on the selected state.
 */
package com.galdaria.game.uitls

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat

/**
 * Styles for tab indicators: the tab host marks the current tab's indicator as selected.
 */
object TabStyleUtils {
    /**
     * States match in order and the empty set matches every state, so the selected entry has to
     * come first or normal would always show.
     */
    fun colorStateList(normal: Int, selected: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(selected, normal)
    )

    fun drawableSelector(context: Context, normalRes: Int, pressedRes: Int): Drawable = StateListDrawable().apply {
        // pressedRes is drawn for the selected state, not a pressed one; normalRes is the
        // fallback.
        addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, pressedRes))
        addState(intArrayOf(), ContextCompat.getDrawable(context, normalRes))
    }
}
