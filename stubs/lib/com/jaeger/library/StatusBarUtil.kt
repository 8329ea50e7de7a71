// Stands in for StatusBarUtil (com.jaeger.library): status bar colour, light mode and translucency through the window APIs.
package com.jaeger.library

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {

    /** Colours the status bar, darkened by a black layer of the given alpha (0..255). */
    @JvmStatic
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        // No KitKat branch: StatusBarUtil adds a coloured view under a translucent status bar
        // there, while this stub always sets statusBarColor, which exists only from Lollipop.
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val keep = 1 - statusBarAlpha / 255f
        window.statusBarColor = Color.rgb(
            (Color.red(color) * keep + 0.5f).toInt(),
            (Color.green(color) * keep + 0.5f).toInt(),
            (Color.blue(color) * keep + 0.5f).toInt()
        )
    }

    /** Dark status bar icons, for light status bar colours. */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Lets the layout run under a transparent status bar (a black layer of the given alpha) and moves
     * needOffsetView down by the status bar height, once.
     */
    @JvmStatic
    fun setTranslucentForImageView(activity: Activity, statusBarAlpha: Int, needOffsetView: View?) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.argb(statusBarAlpha, 0, 0, 0)
        val decor = window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val params = needOffsetView?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (needOffsetView.getTag(TAG_OFFSET) == true) return
        needOffsetView.setTag(TAG_OFFSET, true)
        params.topMargin += statusBarHeight(activity)
        needOffsetView.layoutParams = params
    }

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    private const val TAG_OFFSET = -123
}
