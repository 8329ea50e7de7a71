/*
 * Checks that the launcher intent names SplashActivity. With nothing stored beforehand, the splash
 * must show the text "隐私政策与用户协议" and a visible content view that starts with the privacy_protocl
 * string and ends with the two quoted titles.
 */
package com.galdaria.game

import android.content.Intent
import android.widget.TextView
import com.galdaria.game.base.MyApplication
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTest() {
    @Test
    fun firstStartShowsThePrivacyDialogOverTheSplash() {
        assertTrue(app is MyApplication)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)

        // launch returns only after settle, so the splash's first requests have already been
        // answered.
        val splash = launch(SplashActivity::class.java, launcher)
        assertNotNull(viewWithText(splash, "隐私政策与用户协议"))
        val content = splash.findViewById<TextView>(R.id.tv_content)
        assertTrue(content.isShown)
        assertTrue(content.text.startsWith(splash.getString(R.string.privacy_protocl)))
        assertTrue(content.text.endsWith("《隐私政策》《用户协议》"))
    }
}
