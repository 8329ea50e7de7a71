/*
 * Receives callbacks from the JPush SDK; most of them only write a log line or defer to the
 * superclass. Custom messages are logged and handed to handleCustomMessage. Clicks on notification
 * buttons are told apart by a string extra in the click intent. Opening a notification starts
 * MainActivity and passes it the notification's title and content.
 */
package com.galdaria.game.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.galdaria.game.MainActivity

class PushMessageReceiver : JPushMessageReceiver() {

    /**
     * A single log tag is shared by every callback in this receiver.
     */
    private val tag = "PushMessageReceiver"

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        Log.e(tag, "[onMessage] $customMessage")
        handleCustomMessage(context, customMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
        Log.e(tag, "[onCommandResult] $cmdMessage")
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        Log.e(tag, "[onConnected] $isConnected")
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent) {
        Log.e(tag, "[onMultiActionClicked] 用户点击了通知栏按钮")
        // The !! throws if the click intent carries no extras at all, so that case fails here
        // before the null check on the action extra is reached.
        val bundle = intent.extras!!
        val nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(tag, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null")
            return
        }
        // Each branch only logs. The three known strings select a button message, and any other
        // non-null value falls through to the "undefined" branch.
        if (nActionExtra == "my_extra1") {
            Log.e(tag, "[onMultiActionClicked] 用户点击通知栏按钮一")
        } else if (nActionExtra == "my_extra2") {
            Log.e(tag, "[onMultiActionClicked] 用户点击通知栏按钮二")
        } else if (nActionExtra == "my_extra3") {
            Log.e(tag, "[onMultiActionClicked] 用户点击通知栏按钮三")
        } else {
            Log.e(tag, "[onMultiActionClicked] 用户点击通知栏按钮未定义")
        }
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        Log.e(tag, "[onNotificationSettingsCheck] isOn:$isOn,source:$source")
    }

    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage) {
        Log.e(tag, "[onNotifyMessageArrived] $notificationMessage")
    }

    override fun onNotifyMessageDismiss(context: Context?, notificationMessage: NotificationMessage) {
        Log.e(tag, "[onNotifyMessageDismiss] $notificationMessage")
    }

    /**
     * 设置接收到通知之后的动作
     */
    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {
        Log.e(tag, "[onNotifyMessageOpened] $notificationMessage")
        try {
            //打开自定义的Activity
            val i = Intent(context, MainActivity::class.java)
            // The title and content are stored under JPush's own extra key names, so MainActivity
            // must read them back with exactly these keys.
            val bundle = Bundle()
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notificationMessage.notificationTitle)
            bundle.putString("cn.jpush.android.ALERT", notificationMessage.notificationContent)
            i.putExtras(bundle)
            //Intent.FLAG_ACTIVITY_CLEAR_TOP如果设置，并且此Activity已经在当前任务中运行，则不会启动此Activity的新实例，而是销毁当前活动顶部的所有其他活动Activity，并通过onNewIntent（）调用将Intent传送到此Activity的旧实例中.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(i)
        } catch (throwable: Throwable) {

        }
    }

    override fun onRegister(context: Context?, registrationId: String) {
        Log.e(tag, "[onRegister] $registrationId")
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
    }

    private fun handleCustomMessage(context: Context, customMessage: CustomMessage) {


    }
}
