/*
 * Looks up drawables by resource name or id, and converts dp to pixels using the display density
 * of the given context.
 */
package com.galdaria.game.uitls

import android.content.Context
import android.graphics.drawable.Drawable

object ResourceUtils {
    /**
     * 获取图片ID
     */
    fun getDrawableId(context: Context, drawableName: String): Int {
        // Returns 0 when this package has no drawable with that name.
        return context.resources.getIdentifier(drawableName, "drawable", context.packageName)
    }
    /**
     * 获取Drawable
     */
    fun getDrawableRes(context: Context, id: Int): Drawable? {
        return context.resources.getDrawable(id)
    }
    /**
     * dp转换成px
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        // For example, at density 2.75, 10dp gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        val scale = context.resources.displayMetrics.density//获取屏幕密度
        return (dpValue * scale + 0.5f).toInt() //+0.5是四舍五入，因为int会把数据截取掉，+0.5之后就刚刚好
    }
}
