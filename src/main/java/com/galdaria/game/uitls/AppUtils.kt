/*
 * Standalone helpers that share no state and can be called in any order. Two of them set window
 * and decor-view flags, chosen by API level, for fullscreen display and a transparent status bar.
 * The others build an MD5 hex digest, URL-encode a string, and read the app's version name as a
 * number.
 */
package com.galdaria.game.uitls

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import java.net.URLEncoder
import java.security.MessageDigest

fun setImmersiveMode(activity: Activity) {
    // This branch covers API levels strictly above Honeycomb and below KitKat, and hides the bars
    // without the sticky immersive flag. At Honeycomb and below, neither branch matches and
    // nothing changes.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
        val v = activity.window.decorView
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        //for new api versions.
        val decorView = activity.window.decorView
        // IMMERSIVE_STICKY keeps the bars hidden after the user swipes them in briefly, instead of
        // clearing the hide flags on the first touch.
        val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.setSystemUiVisibility(uiOptions)
    }
}

fun setTransparentStatusBar(activity: Activity) {
    // Below KitKat the window is left as it is. From Lollipop on, the app draws a transparent
    // status bar itself. KitKat up to Lollipop uses the translucent flag instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        return
    }
    val window = activity.getWindow()
    //5.0及以上修改状态栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        //取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        //设置状态栏颜色为透明.状态栏覆盖在应该界面顶部一部分
        val option =  window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The new flags are ORed onto the existing visibility, so flags set earlier, such as those
        // from setImmersiveMode, are kept.
        window.decorView.systemUiVisibility =   option
        // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, which is why the two flag calls come first.
        window.statusBarColor = Color.TRANSPARENT
    } else {
        //4.4到5.0设置透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
/**
 * @return 字符串的MD5十六进制摘要，失败时为空字符串。
 */
fun md5(enStr: String): String {
    try {
        val messageDigest = MessageDigest.getInstance("MD5")
        val byteArray = enStr.toByteArray(Charsets.UTF_8)
        val md5Bytes = messageDigest.digest(byteArray)
        val buf = StringBuilder()
        for (b in md5Bytes) {
            // Kotlin bytes are signed, so values from -128 to -1 are shifted into 128 to 255. For
            // example, byte -1 becomes 255 and prints as ff.
            var i = b.toInt()
            if (i < 0) {
                i += 256
            }
            // Values below 16 are padded so each byte yields exactly two hex characters, giving a
            // 32-character result. For example, 10 becomes 0a rather than a.
            if (i < 16) {
                buf.append("0")
            }
            buf.append(Integer.toHexString(i))
        }
        return buf.toString()
    } catch (e: Exception) {
        return ""
    }

}
/**
 * Returns the UTF-8 form encoding, in which a space becomes + and reserved characters become %XX.
 * If encoding throws, the original value is returned unchanged.
 */
fun urlEncode(s: String?): String? {
    var result = s
    try {
        result = URLEncoder.encode(s, "UTF-8")
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return result
}
/**
 * Parses versionName as a Float, so a name such as 1.5 yields 1.5f. If the package is not found,
 * the result is 0f.
 */
fun getAppVersion(context: Context): Float {
    val packageManager = context.packageManager
    try {
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionName.toFloat()
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return 0f
}
