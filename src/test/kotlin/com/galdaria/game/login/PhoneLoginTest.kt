/*
 * Tests the SMS code login screen. The mobile number and code are checked before sending, the code
 * button counts down for 60 seconds, a right code opens the main screen with a stored session, and
 * a wrong code keeps the screen. The view getters look up the views on page every time, so they
 * always read from the activity launched in the current test.
 */
package com.galdaria.game.login

import android.widget.EditText
import android.widget.TextView
import com.galdaria.game.AppTest
import com.galdaria.game.MainActivity
import com.galdaria.game.pages.login.LoginPhoneActivity
import com.galdaria.game.uitls.SpUtils
import com.galdaria.nq.R
import com.galdaria.server.GameServer.Companion.SEED_MOBILE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Job 3: the SMS code login. */
class PhoneLoginTest : AppTest() {
    /**
     * Each test sets this by launching the screen before using any of the getters below.
     */
    private lateinit var page: LoginPhoneActivity
    private val mobile get() = page.findViewById<EditText>(R.id.mobileEt)
    private val code get() = page.findViewById<EditText>(R.id.codeEt)
    private val codeButton get() = page.findViewById<TextView>(R.id.getCodeView)
    private val okButton get() = page.findViewById<TextView>(R.id.okView)

    @Test
    fun theRightCodeLogsInAndOpensTheMainScreen() {
        page = launch(LoginPhoneActivity::class.java)
        // This number is rejected by the screen before any request is sent.
        mobile.setText("12800138000")
        codeButton.performClick()
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast())
        mobile.setText(SEED_MOBILE)
        codeButton.performClick()
        settle()
        // Once the code has been sent, the button shows the countdown's first value and stays
        // disabled while counting.
        assertEquals("60秒", codeButton.text.toString())
        assertFalse(codeButton.isEnabled)
        // Submitting without a code only shows a toast.
        okButton.performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // The code is taken from the test server, which issued it for the seeded number.
        code.setText(game.smsCode(SEED_MOBILE))
        okButton.performClick()
        settle()
        follow(MainActivity::class.java)
        assertTrue(page.isFinishing)
        assertTrue(SpUtils.getSessionId().isNotEmpty())
    }

    @Test
    fun theCodeButtonComesBackAfterSixtySeconds() {
        page = launch(LoginPhoneActivity::class.java)
        mobile.setText(SEED_MOBILE)
        codeButton.performClick()
        settle()
        // Halfway through, the button shows 30 seconds left. At 60 seconds it turns into the
        // resend text and is enabled again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals("30秒", codeButton.text.toString())
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals("重新获取", codeButton.text.toString())
        assertTrue(codeButton.isEnabled)
    }

    @Test
    fun aWrongCodeLeavesTheScreenWithItsButtonEnabled() {
        page = launch(LoginPhoneActivity::class.java)
        mobile.setText(SEED_MOBILE)
        codeButton.performClick()
        settle()
        code.setText("000000")
        okButton.performClick()
        // The confirm button is disabled while the login request is in flight and enabled again
        // once the failure has been handled.
        assertFalse(okButton.isEnabled)
        settle()
        assertTrue(okButton.isEnabled)
        assertFalse(page.isFinishing)
        // A failed login stores no session.
        assertEquals("", SpUtils.getSessionId())
    }
}
