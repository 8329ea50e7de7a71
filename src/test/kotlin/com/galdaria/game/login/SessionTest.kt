/*
 * Covers three things: the App-Type header and session_id query that every request carries,
 * together with their log records; how a stored session the server rejects is handled; and logout
 * followed by a new login. requests() drains the mock server without waiting. accepted() calls the
 * server directly, outside the app, to read the answer code it gives for a session.
 */
package com.galdaria.game.login

import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import com.galdaria.game.AppTest
import com.galdaria.game.MainActivity
import com.galdaria.game.MoneyService
import com.galdaria.game.pages.login.LoginPhoneActivity
import com.galdaria.game.pages.member.SettingActivity
import com.galdaria.game.uitls.SpUtils
import com.galdaria.nq.R
import com.galdaria.server.GameServer.Companion.SEED_MOBILE
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.ox.face.OxAuthActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Jobs 5 to 7: what every request carries and logs, an expired session, and logout. */
class SessionTest : AppTest() {

    /**
     * A zero timeout makes takeRequest return null as soon as the queue is empty, which ends the
     * sequence.
     */
    private fun requests() = generateSequence { game.server.takeRequest(0, TimeUnit.SECONDS) }.toList()

    @Test
    fun everyRequestCarriesTheAppTypeAndTheStoredSessionAndIsLogged() {
        val lines = mutableListOf<LogRecord>()
        // Records can arrive from the threads that run the requests, so the list is only touched
        // under its lock.
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { synchronized(lines) { lines += record } }
            override fun flush() {}
            override fun close() {}
        }
        val loggers = listOf(". okhttp", " .okhttp").map { Logger.getLogger(it) }
        loggers.forEach { it.addHandler(handler) }
        // Drains earlier requests, so the later checks only see the requests made by this test.
        requests()
        val page = launch(LoginPhoneActivity::class.java)
        page.findViewById<EditText>(R.id.mobileEt).setText(SEED_MOBILE)
        page.findViewById<View>(R.id.getCodeView).performClick()
        // Waits up to 10 seconds for the SMS request, which goes out before any session exists.
        val sms = game.server.takeRequest(10, TimeUnit.SECONDS)!!
        settle()
        assertEquals("android", sms.getHeader("App-Type"))
        // With no session stored yet, the SMS request carries no session_id.
        assertNull(sms.requestUrl!!.queryParameter("session_id"))
        loggedIn()
        launch(MainActivity::class.java)
        // Only the game API calls under /index.php/ are checked, and there must be more than three
        // of them.
        val calls = requests().filter { it.path!!.startsWith("/index.php/") }
        assertTrue(calls.size > 3)
        calls.forEach {
            assertEquals("android", it.getHeader("App-Type"))
            assertEquals(SpUtils.getSessionId(), it.requestUrl!!.queryParameter("session_id"))
        }
        loggers.forEach { it.removeHandler(handler) }
        val logged = synchronized(lines) { lines.map { it.message } }
        assertTrue(logged.any { it.startsWith("--> POST ") && it.contains("/sendSms") })
        // Each request yields two log records, with the SMS request counted as well. For example,
        // 4 calls give (4 + 1) × 2 = 10 records.
        assertEquals((calls.size + 1) * 2, logged.size)
        assertTrue(lines.all { it.level == Level.WARNING })
    }

    @Test
    fun anExpiredSessionIsRemovedAndQuickLoginAskedForAgain() {
        // init skips the consent dialog, and the server does not know the stored session.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("init", true).putString("session_id", "expired").commit()
        launch(MainActivity::class.java)
        assertEquals("", SpUtils.getSessionId())
        // The rejected session is cleared, and the quick login page opens.
        follow(OxAuthActivity::class.java)
    }

    @Test
    fun logoutAsksForQuickLoginAndTheNewLoginEndsOnOneMainScreen() {
        loggedIn()
        val old = SpUtils.getSessionId()
        val main = launch(MainActivity::class.java)
        // The settings screen is launched on top of the still-running main screen.
        val setting = launch(SettingActivity::class.java)
        setting.findViewById<View>(R.id.exitView).performClick()
        viewWithText(setting, "确定")!!.performClick()
        settle()
        assertEquals("", SpUtils.getSessionId())
        // Logout stops MoneyService.
        assertEquals(MoneyService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Each registered LoginEventHandler asks for the token too: the system builds every auth page started.
        val auths = generateSequence { shadowOf(app).nextStartedActivity }.toList().map { launch(OxAuthActivity::class.java, it) }
        // Only the last auth page is used to log in, but all of them must close afterwards.
        viewWithText(auths.last(), "本机号码一键登录")!!.performClick()
        settle()
        assertTrue(setting.isFinishing && auths.all { it.isFinishing })
        assertFalse(main.isFinishing)
        // The new login reuses the existing main screen, so no further activity is started.
        assertNull(shadowOf(app).nextStartedActivity)
        // The server now answers the old session with 1001 and the new one with 1.
        assertEquals(1001, accepted(old))
        assertEquals(1, accepted(SpUtils.getSessionId()))
    }

    /** The game server's answer code for a request with [session]. */
    private fun accepted(session: String): Int {
        // The URL is built on the mock server with the session in the query.
        val url = game.server.url("/index.php/user/myInfoData?session_id=$session")
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        // Only the code field of the JSON answer is returned.
        return Gson().fromJson(body, JsonObject::class.java)["code"].asInt
    }

    @Test
    fun aFailedLogoutHidesTheLoadingViewAndSaysSo() {
        loggedIn()
        val setting = launch(SettingActivity::class.java)
        // The server is made to fail before the logout is confirmed.
        gameServerFails()
        setting.findViewById<View>(R.id.exitView).performClick()
        viewWithText(setting, "确定")!!.performClick()
        // The loading dialog is showing while the request is pending, and it is hidden after the
        // failure.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("操作错误", ShadowToast.getTextOfLatestToast())
        // A failed logout keeps the stored session.
        assertTrue(SpUtils.getSessionId().isNotEmpty())
    }
}
