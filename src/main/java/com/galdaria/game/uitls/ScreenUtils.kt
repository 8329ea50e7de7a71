/*
 * Reads screen sizes in pixels from a context's resources.
 */
package com.galdaria.game.uitls

import android.content.Context

object ScreenUtils {
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The status bar height is the platform's own dimension; if the lookup returns no id, 0 is
        // reported.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
