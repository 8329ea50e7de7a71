/*
 * Tests the start of the app. On the splash, the privacy and protocol links open web pages,
 * agreeing stores init, and refusing closes the app. Then come the carrier's quick login, the
 * phone login fallbacks and a stored session going straight to the main screen. Failures are
 * injected by swapping the mock servers' dispatchers and are always restored afterwards. Each
 * screen change is checked with follow() on the activity class that should open next.
 */
package com.galdaria.game.login

import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.galdaria.game.AppTest
import com.galdaria.game.MainActivity
import com.galdaria.game.SplashActivity
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.login.LoginPhoneActivity
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.game.uitls.SpUtils
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.ox.face.OxAuthActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 1 and 2: privacy consent on the splash, the session check and the carrier's quick login. */
class StartLoginTest : AppTest() {

    @Test
    fun privacyLinksOpenTheirPagesAndConsentGoesOnToTheSessionCheck() {
        val splash = launch(SplashActivity::class.java)
        val content = splash.findViewById<TextView>(R.id.tv_content)
        // Pairs each link's text with its page path, e.g. privacy becomes baseUrl +
        // "user/privacy".
        for ((link, page) in listOf("隐私政策" to "privacy", "用户协议" to "protocol")) {
            tapText(content, "《$link》")
            val web = follow(WebViewActivity::class.java)
            assertEquals("${ApiService.baseUrl}user/$page", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
            assertNotNull(viewWithText(web, link))
        }
        viewWithText(splash, "同意")!!.performClick()
        settle()
        // Agreeing stores init as true and goes on to the session check, which opens the quick
        // login page.
        assertTrue(SpUtils.getBoolean("init"))
        follow(OxAuthActivity::class.java)
        // A relaunched splash no longer shows the consent dialog's title.
        assertNull(viewWithText(launch(SplashActivity::class.java), "隐私政策与用户协议"))
    }

    /** Taps the link on [word] as the text's link movement does: the first clickable span at the tapped character. */
    private fun tapText(view: TextView, word: String) {
        // Taps the middle character of the bracketed word. For "《隐私政策》" that is its index plus 6 /
        // 2 = 3, so the offset falls inside the link's span.
        val at = view.text.indexOf(word) + word.length / 2
        (view.text as Spanned).getSpans(at, at, ClickableSpan::class.java)[0].onClick(view)
    }

    @Test
    fun refusingClosesTheApp() {
        val splash = launch(SplashActivity::class.java)
        viewWithText(splash, "不同意")!!.performClick()
        settle()
        // Refusing finishes the splash, stores no consent and starts nothing.
        assertTrue(splash.isFinishing)
        assertFalse(SpUtils.getBoolean("init"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun quickLoginStoresTheSessionAndShowsTheMainScreen() {
        // With init already stored, the splash skips the consent dialog.
        SpUtils.put("init", true)
        val splash = launch(SplashActivity::class.java)
        val auth = follow(OxAuthActivity::class.java)
        // The auth page hides its back button.
        assertEquals(View.GONE, auth.findViewById<View>(R.id.umcsdk_btn_title_return).visibility)
        viewWithText(auth, "本机号码一键登录")!!.performClick()
        settle()
        follow(MainActivity::class.java)
        assertTrue(SpUtils.getSessionId().isNotEmpty())
        assertTrue(auth.isFinishing && splash.isFinishing)
    }

    @Test
    fun aFailedNumberQueryOrLoginSaysSoAndTheButtonTriesAgain() {
        SpUtils.put("init", true)
        launch(SplashActivity::class.java)
        val auth = follow(OxAuthActivity::class.java)
        // Clears the toast, taps quick login, settles and returns the toast that resulted, so each
        // assertion sees only its own attempt's message.
        val login = { ShadowToast.reset(); viewWithText(auth, "本机号码一键登录")!!.performClick(); settle(); ShadowToast.getTextOfLatestToast() }
        // Only the mobileQuery request gets a 500, and every other carrier request goes to the
        // normal carrier dispatcher.
        val query = MockResponse().setResponseCode(500)
        carrier.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.endsWith("mobileQuery")) query else carrier.dispatch(request)
        }
        try {
            assertEquals("获取手机号失败", login())
        } finally {
            carrier.server.dispatcher = carrier
        }
        // A var lets the same dispatcher first answer QuickLogin with a 500 and later with a
        // refusal body.
        var answer = { MockResponse().setResponseCode(500) }
        game.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if ("QuickLogin" in request.path!!) answer() else game.dispatch(request)
        }
        // A server error must show the failure toast without any crash.
        assertEquals(listOf<Throwable>(), crashesDuring { assertEquals("登录失败", login()) })
        // A code 0 answer shows the server's msg, and the page stays open with nothing started.
        answer = { MockResponse().setBody("""{"code":0,"msg":"账号已冻结"}""") }
        assertEquals("账号已冻结", login())
        assertFalse(auth.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        // With the normal dispatcher back, the same button logs in and opens the main screen.
        game.server.dispatcher = game
        login()
        follow(MainActivity::class.java)
    }

    @Test
    fun leavingTheAuthPageClosesTheApp() {
        SpUtils.put("init", true)
        val splash = launch(SplashActivity::class.java)
        val auth = follow(OxAuthActivity::class.java)
        // Leaving the auth page shows a cancel toast and finishes both it and the splash.
        auth.onBackPressed()
        settle()
        assertEquals("取消登陆", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing && auth.isFinishing)
    }

    @Test
    fun otherLoginOpensThePhoneLogin() {
        SpUtils.put("init", true)
        launch(SplashActivity::class.java)
        follow(OxAuthActivity::class.java).findViewById<View>(R.id.other_login_btn).performClick()
        follow(LoginPhoneActivity::class.java)
    }

    @Test
    fun withoutASimNumberThePhoneLoginOpensInsteadOfTheSplash() {
        // An empty SIM number sends the splash to the phone login instead of quick login.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("")
        SpUtils.put("init", true)
        val splash = launch(SplashActivity::class.java)
        follow(LoginPhoneActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aStoredSessionGoesOnToTheMainScreen() {
        loggedIn()
        val splash = launch(SplashActivity::class.java)
        follow(MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }
}
