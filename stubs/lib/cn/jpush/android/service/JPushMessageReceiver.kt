// Stand-in for the JPush client's receiver base class: turns the stand-in's broadcasts into the callbacks below.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

/**
 * Every event comes as one broadcast, action [ACTION] (`cn.jpush.android.intent.RECEIVE_MESSAGE`), with the
 * string extra `event` naming it, and these extras:
 * - `register`: `registration_id` -> onRegister; `connected`: boolean `connected` -> onConnected
 * - `message`: `title`, `content` -> onMessage(CustomMessage(title, message = content))
 * - `notification_arrived` / `notification_opened` / `notification_dismissed`: `title`, `content`
 *   -> onNotifyMessageArrived / onNotifyMessageOpened / onNotifyMessageDismiss(NotificationMessage)
 * - `notification_action`: the intent itself (with its action extra) -> onMultiActionClicked
 * - `command`: int `cmd`, int `error_code`, `content` -> onCommandResult(CmdMessage)
 * - `alias` / `tag` / `check_tag` / `mobile_number`: int `sequence`, int `error_code`, `alias`, string array
 *   `tags`, `mobile_number` -> onAliasOperatorResult / onTagOperatorResult / onCheckTagOperatorResult /
 *   onMobileNumberOperatorResult(JPushMessage)
 * - `notification_settings`: boolean `on`, int `source` -> onNotificationSettingsCheck
 */
abstract class JPushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        when (intent.getStringExtra("event")) {
            "register" -> onRegister(context, intent.getStringExtra("registration_id") ?: "")
            "connected" -> onConnected(context, intent.getBooleanExtra("connected", false))
            "message" -> onMessage(context, CustomMessage(title, content))
            "notification_arrived" -> onNotifyMessageArrived(context, NotificationMessage(title, content))
            "notification_opened" -> onNotifyMessageOpened(context, NotificationMessage(title, content))
            "notification_dismissed" -> onNotifyMessageDismiss(context, NotificationMessage(title, content))
            "notification_action" -> onMultiActionClicked(context, intent)
            "command" -> onCommandResult(context, CmdMessage(intent.getIntExtra("cmd", 0), intent.getIntExtra("error_code", 0), content))
            "alias" -> onAliasOperatorResult(context, jPushMessage(intent))
            "tag" -> onTagOperatorResult(context, jPushMessage(intent))
            "check_tag" -> onCheckTagOperatorResult(context, jPushMessage(intent))
            "mobile_number" -> onMobileNumberOperatorResult(context, jPushMessage(intent))
            "notification_settings" ->
                onNotificationSettingsCheck(context, intent.getBooleanExtra("on", false), intent.getIntExtra("source", 0))
        }
    }

    private fun jPushMessage(intent: Intent) = JPushMessage(
        intent.getIntExtra("sequence", 0), intent.getIntExtra("error_code", 0), intent.getStringExtra("alias"),
        intent.getStringArrayExtra("tags")?.toSet(), intent.getStringExtra("mobile_number")
    )

    open fun onMessage(context: Context, customMessage: CustomMessage) {}
    open fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}
    open fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}
    open fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {}
    open fun onConnected(context: Context?, isConnected: Boolean) {}
    open fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}
    open fun onMultiActionClicked(context: Context?, intent: Intent) {}
    open fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {}
    open fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage) {}
    open fun onNotifyMessageDismiss(context: Context?, notificationMessage: NotificationMessage) {}
    open fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {}
    open fun onRegister(context: Context?, registrationId: String) {}
    open fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}

    companion object {
        internal const val ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE"
    }
}
