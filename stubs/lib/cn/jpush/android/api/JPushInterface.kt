// Stand-in for the JPush client (no push service here): init registers at once and tells the app's receiver so.
package cn.jpush.android.api

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.service.JPushMessageReceiver
import java.util.UUID

object JPushInterface {
    private var debug = false

    fun setDebugMode(debug: Boolean) {
        this.debug = debug
    }

    /** Gives the app's JPushMessageReceiver a new registration id (onRegister), then onConnected(true). */
    fun init(context: Context) {
        val app = context.applicationContext
        val intent = Intent(JPushMessageReceiver.ACTION).setPackage(app.packageName)
        if (app.packageManager.queryBroadcastReceivers(intent, 0).isEmpty()) {
            Log.w("JPush", "no receiver for ${JPushMessageReceiver.ACTION} in ${app.packageName}")
            return
        }
        val registrationId = UUID.randomUUID().toString().replace("-", "")
        if (debug) Log.d("JPush", "registration id $registrationId")
        app.sendBroadcast(Intent(intent).putExtra("event", "register").putExtra("registration_id", registrationId))
        app.sendBroadcast(Intent(intent).putExtra("event", "connected").putExtra("connected", true))
    }
}
