package com.galdaria.game.uitls

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * 获取图片ID
 */
fun Context.getDrawableId(drawableName: String): Int {
    return resources.getIdentifier(drawableName, "drawable", packageName)
}
/**
 * 获取Drawable
 */
fun Context.getDrawableRes(id: Int): Drawable? {
    return resources.getDrawable(id)
}
/**
 * dp转换成px
 */
fun Context.dp2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density//获取屏幕密度
    return (dpValue * scale + 0.5f).toInt() //+0.5是四舍五入，因为int会把数据截取掉，+0.5之后就刚刚好
}
