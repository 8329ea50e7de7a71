// Stand-in for the quick-login SDK's entry point: reads the SIM's number, shows its own login page and asks the
// carrier's server (system property quicklogin.baseUrl) for a login token; every answer goes to the notifier.
package org.ox.face

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import org.ox.base.OxAuthLoginActivityCallbacks
import org.ox.base.OxLoginThemeConfig
import org.ox.base.OxNotifier
import org.ox.base.OxRequestParam
import org.ox.base.OxRequestResult
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Answer codes: 00000 done, 40001 no app_id (or init not called), 45002 carrier not reachable,
 *  45004 no number on this device, 45009 cancelled on the login page; the carrier's own codes are passed on. */
object OxClientEntry {
    private const val LOGIN_TOKEN = "get_onekey_login_token"
    private val main = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    private var context: Context? = null
    private var notifier: OxNotifier? = null
    private var appId = ""
    private var timeoutMillis = 8000
    internal var callbacks: OxAuthLoginActivityCallbacks? = null
    internal var themeConfig = OxLoginThemeConfig()
    internal var authActivity: Activity? = null

    fun setAuthLoginActivityCallback(callbacks: OxAuthLoginActivityCallbacks?) {
        this.callbacks = callbacks
    }

    fun setLoginThemeConfig(config: OxLoginThemeConfig) {
        themeConfig = config
    }

    fun setDefaultTimeout(millis: Int) {
        timeoutMillis = millis
    }

    /** [param] strData is JSON with "app_id"; the notifier gets init_sdk 00000, or 40001 without an app_id. */
    fun init(context: Context, param: OxRequestParam, notifier: OxNotifier): Int {
        this.context = context.applicationContext
        this.notifier = notifier
        appId = runCatching { JSONObject(param.strData).optString("app_id") }.getOrDefault("")
        answer("init_sdk", if (appId.isEmpty()) "40001" else "00000")
        return 0
    }

    /** get_onekey_login_token: shows the login page for the SIM's number (45004 when there is none). */
    fun requestAction(param: OxRequestParam): Int {
        if (param.actionType != LOGIN_TOKEN) return -1
        val context = context
        val mobile = context?.let { phoneNumber(it) }
        when {
            context == null || appId.isEmpty() -> answer(LOGIN_TOKEN, "40001")
            mobile.isNullOrEmpty() -> answer(LOGIN_TOKEN, "45004")
            else -> context.startActivity(Intent(context, OxAuthActivity::class.java)
                .putExtra(OxAuthActivity.MOBILE, mobile).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        return 0
    }

    fun finishAuthActivity() {
        authActivity?.finish()
    }

    private fun phoneNumber(context: Context): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).line1Number?.removePrefix("+86")
    } catch (e: SecurityException) {
        null // no READ_PHONE_STATE
    }

    /** Asks the carrier for a token for [mobile] (OkHttp's own thread); [done] runs on the main thread after the answer. */
    internal fun requestToken(mobile: String, done: () -> Unit) {
        val baseUrl = System.getProperty("quicklogin.baseUrl", "https://my.wlwx.com:6016")
        val body = JSONObject().put("app_id", appId).put("mobile", mobile).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        val call = client.newCall(Request.Builder().url("$baseUrl/req/api/sdk/onekeyToken").post(body).build())
        call.timeout().timeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                answer(LOGIN_TOKEN, JSONObject().put("code", "45002").put("msg", e.toString()))
                main.post(done)
            }

            override fun onResponse(call: Call, response: Response) {
                val json = runCatching { JSONObject(response.use { it.body!!.string() }) }.getOrNull()
                answer(LOGIN_TOKEN, json?.takeIf { it.has("code") } ?: JSONObject().put("code", "45002").put("msg", "HTTP ${response.code}"))
                main.post(done)
            }
        })
    }

    internal fun answer(actionType: String, code: String) = answer(actionType, JSONObject().put("code", code))

    private fun answer(actionType: String, data: JSONObject) {
        val result = OxRequestResult(actionType, data.toString())
        main.post { notifier?.onActionResult(result) }
    }
}
