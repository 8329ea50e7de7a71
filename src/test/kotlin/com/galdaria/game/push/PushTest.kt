/*
 * Checks the push receiver through its log. Each JPush event, sent as a broadcast, ends in a log
 * line under the PushMessageReceiver tag that names its callback and what it received. An opened
 * notification starts the main screen carrying its title and content.
 */
package com.galdaria.game.push

import android.content.Intent
import android.util.Log
import com.galdaria.game.AppTest
import com.galdaria.game.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class PushTest : AppTest() {
    /** Delivers a JPush event as the client does: a broadcast to the app's receiver. */
    private fun push(event: String, extras: Intent.() -> Unit = {}) {
        // setPackage confines the broadcast to this app. The event extra names the callback, and
        // extras adds that callback's fields before sending.
        app.sendBroadcast(Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.packageName)
            .putExtra("event", event).apply(extras))
        // idle() lets the receiver run before the caller reads the log.
        idle()
    }

    private fun logs() = ShadowLog.getLogsForTag("PushMessageReceiver").map { it.msg }

    @Test
    fun openingANotificationOpensTheMainScreenWithItsTitleAndContent() {
        loggedIn()
        idle()
        // Login alone is enough for the registration ID, 32 word characters, and a connected state
        // to show up in the log.
        assertTrue(logs().any { it.matches(Regex("\\[onRegister] \\w{32}")) })
        assertTrue("[onConnected] true" in logs())

        push("notification_opened") { putExtra("title", "新玩法上线").putExtra("content", "快来合成金牛") }
        val main = follow(MainActivity::class.java)
        // title and content reach MainActivity under JPush's title and alert keys, and the flags
        // must be exactly NEW_TASK plus CLEAR_TOP.
        assertEquals("新玩法上线", main.intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))
        assertEquals("快来合成金牛", main.intent.getStringExtra("cn.jpush.android.ALERT"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, main.intent.flags)
    }

    @Test
    fun theOtherCallbacksLogWhatTheyGot() {
        push("message") { putExtra("title", "公告").putExtra("content", "维护") }
        push("notification_arrived") { putExtra("title", "到达").putExtra("content", "一") }
        push("notification_dismissed") { putExtra("title", "清除").putExtra("content", "二") }
        push("command") { putExtra("cmd", 2).putExtra("error_code", 0).putExtra("content", "ok") }
        push("notification_settings") { putExtra("on", false).putExtra("source", 1) }
        listOf("my_extra1", "my_extra3", "other").forEach { extra ->
            push("notification_action") { putExtra("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA", extra) }
        }
        // Last comes an action with no extra, which logs only a debug line. The exact list below
        // allows just the three button clicks: 一, 三 and 未定义, for my_extra1, my_extra3 and other.
        push("notification_action")
        val logs = logs()
        listOf("[onMessage]" to listOf("公告", "维护"), "[onNotifyMessageArrived]" to listOf("到达", "一"),
            "[onNotifyMessageDismiss]" to listOf("清除", "二"), "[onCommandResult]" to listOf("cmd=2", "ok"))
            .forEach { (callback, got) -> assertTrue(callback, logs.any { it.startsWith(callback) && got.all(it::contains) }) }
        assertTrue("[onNotificationSettingsCheck] isOn:false,source:1" in logs)
        assertEquals(listOf("一", "三", "未定义").map { "[onMultiActionClicked] 用户点击通知栏按钮$it" },
            logs.filter { it.startsWith("[onMultiActionClicked] 用户点击通知栏按钮") })
        assertTrue(ShadowLog.getLogsForTag("PushMessageReceiver")
            .any { it.type == Log.DEBUG && it.msg == "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null" })
    }
}
