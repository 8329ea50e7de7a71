/*
 * Checks the real-name screen's Alipay flow in three cases: a refused authorization, a failed
 * fetch of the sign string, and an account already real-named. These answers come without a
 * request to wait on, so the tests poll for the toast with until.
 */
package com.galdaria.game.pages

import android.content.Intent
import android.preference.PreferenceManager
import com.allen.library.SuperButton
import com.galdaria.game.pages.realname.RealNameActivity
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** Real-name authorization through Alipay (the served SDK, which refuses here). */
class RealNameTest : PagesFixture() {

    /**
     * The status defaults to 0, the value the 我的 tab passes for a player not yet real-named in
     * MemberTabsTest.
     */
    private fun realName(status: Int = 0) = launch(RealNameActivity::class.java, Intent(app, RealNameActivity::class.java).putExtra("status", status))

    @Test
    fun anAuthorizationAlipayRefusesShowsAuthorizationFailed() {
        loggedIn()
        val screen = realName()
        tap(screen, "支付宝实名认证")
        until("the answer of Alipay") { toast() != null }
        assertEquals("授权失败", toast())
        assertFalse(screen.isFinishing)
        assertFalse(game.player().realName)
    }

    @Test
    fun aFailedFetchOfTheSignStringShowsGettingInfoFailed() {
        // An expired session is written here in place of loggedIn. commit() writes at once, so the
        // screen launched next sees it and its fetch fails.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("init", true).putString("session_id", "expired").commit()
        tap(realName(), "支付宝实名认证")
        until("the answer") { toast() != null }
        assertEquals("获取信息失败", toast())
    }

    @Test
    fun aRealNamedAccountIsShownAsDoneAndCannotStartAgain() {
        game.player().realName = true
        tap(mainOn(2), "实名认证")
        // The intent the tab started is launched as it is, so the screen gets whatever status the
        // tab chose.
        val screen = launch(RealNameActivity::class.java, started(RealNameActivity::class.java))
        val button = screen.findViewById<SuperButton>(R.id.authView)
        assertEquals("已完成实名制", button.text.toString())
        assertFalse(button.isEnabled)
        tap(button)
        // Besides being disabled, the button must show nothing when clicked: no toast appears.
        assertNull(toast())
    }
}
