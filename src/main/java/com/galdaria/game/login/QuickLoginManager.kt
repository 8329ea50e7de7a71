/*
 * Drives the SDK one-key login in three steps. initSdk starts the SDK, requestLoginToken
 * configures and opens the auth page to get an access token, and queryMobileNumber exchanges that
 * token on the server for the phone number. None of these calls waits for a result. SDK results go
 * through ResultNotifier and the number lookup goes through MobileQueryCallback, and both post to
 * EventBus, where LoginEventHandler chooses the next call. So initSdk must run first, and a
 * LoginEventHandler must already be registered.
 */
package com.galdaria.game.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.google.gson.JsonObject
import com.galdaria.game.model.api.RetrofitClient
import com.galdaria.game.pages.login.LoginPhoneActivity
import com.galdaria.game.uitls.md5
import com.galdaria.nq.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.ox.base.OxAuthLoginActivityCallbacks
import org.ox.base.OxLoginThemeConfig
import org.ox.base.OxNotifier
import org.ox.base.OxRequestParam
import org.ox.base.OxRequestResult
import org.ox.face.OxClientEntry
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object QuickLoginManager {

    private const val appId = "YOUR_APP_ID"
    private const val appSecret = "YOUR_APP_SECRET"
    private const val signKey = "YOUR_SIGN_KEY"
    private val baseUrl = System.getProperty("quicklogin.baseUrl", "https://my.wlwx.com:6016")


    /**
     * Both the SDK result codes and the phone-number response code are compared with this value to
     * decide success.
     */
    fun getSuccessCode(): String {
        return "00000"
    }

    /**
     * 发起一键登录预取号请求
     */
    fun requestLoginToken(): Int {
        //创建一个登录配置类
        val config = OxLoginThemeConfig().apply {
            authWindowModel = 0
            //导航栏
            navColor = 0xffffff
            navText = ""
            navTextColor = Color.WHITE
            navReturnImgResId = R.drawable.back
            logoHidden = true

            //号码
            numberColor = Color.BLACK
            numberSize = 25f

            //宣传语
            sloganTextColor = Color.BLACK
            sloganTextSize = 11f

            //一键登录按钮
            loginBtnText = "本机号码一键登录"
            loginBtnTextSize = 16f

            //背景图片
            authBackgroundResId = R.drawable.auth_bg
            //协议
            setClauseTextFormat(
                "登录即表明同意%s和%s<br>以及?",
                OxLoginThemeConfig.Clause("用户协议", "https://www.baidu.com"),
                OxLoginThemeConfig.Clause("隐私政策", "https://www.baidu.com")
            )
            setClauseColor(Color.BLACK, Color.parseColor("#3F51B5"))
            privacyState = true
            privacyTextSize = 10f
            isPrivacyCheckBoxHidden = false
            operatorTermsPunctuationMarks = true

        }
        //设置回调
        OxClientEntry.setAuthLoginActivityCallback(AuthLoginCallbacks())
        //设置配置类
        OxClientEntry.setLoginThemeConfig(config)

        //发起获取token请求
        val oxRequestParam = OxRequestParam().also {
            it.actionType = "get_onekey_login_token"
        }

        // Returns only the SDK's immediate return value. The token arrives later through
        // ResultNotifier as a get_onekey_login_token result.
        return OxClientEntry.requestAction(oxRequestParam)

    }

    /**
     * 自定义登录授权页按钮监听器
     */
    private class OtherLoginClickListener(private val activity: Activity) : View.OnClickListener {
        /**
         * Any click, whatever the view id, opens LoginPhoneActivity from the auth page.
         */
        override fun onClick(view: View?) {
            when (view?.id) {
                else -> activity.startActivity(Intent(activity, LoginPhoneActivity::class.java))
            }

        }
    }

    /**
     * 一键登录Activity回调
     */
    class AuthLoginCallbacks : OxAuthLoginActivityCallbacks() {
        override fun onLayoutCompleted(activity: Activity, view: View) {
            //隐藏返回按钮
            view.findViewById<View>(R.id.umcsdk_btn_title_return).let { returnBtn ->
                returnBtn.visibility = View.GONE
            }
            //自定义登录方式
            view.findViewById<View>(R.id.other_login_btn)?.let { otherBtn ->
                otherBtn.setOnClickListener(OtherLoginClickListener(activity))
            }

        }

        override fun onLayoutError(msg: String, e: Exception) {
        }
    }

    /**
     * 全局回调接口
     */
    class ResultNotifier : OxNotifier {
        /**
         * Every SDK result, init and token alike, is forwarded unchanged to EventBus, where the
         * MAIN-thread subscriber decides what to do.
         */
        override fun onActionResult(requestResult: OxRequestResult) {
            EventBus.getDefault().post(requestResult)
        }
    }


    /**
     * 查询手机号回调
     */
    class MobileQueryCallback : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            // A missing body and a network failure both post an empty JsonObject, so subscribers
            // see no code and treat the lookup as failed.
            EventBus.getDefault().post(response.body() ?: JsonObject())
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            EventBus.getDefault().post(JsonObject())

        }
    }

    fun initSdk(context: Context):Int{
        /**
         * 设置请求超时时间
         */
        OxClientEntry.setDefaultTimeout(4 * 1000)

        /**
         * 设置appId,appSecret
         */
        val json = JSONObject()
        json.put("app_id", appId)
        json.put("app_secret", appSecret)
        //创建请求参数
        val oxRequestParam = OxRequestParam()
        oxRequestParam.actionType = "init_sdk"
        oxRequestParam.strData = json.toString()

        //接收初始化结果通知
        val oxNotifier = ResultNotifier()

        return OxClientEntry.init(
            context,
            oxRequestParam, oxNotifier
        )
    }


    /**
     * 查询手机号
     * @param token          一键登录获取的access_token
     */
    fun queryMobileNumber(token: String) {
        val url = baseUrl+"/req/api/server/Onekey/mobileQuery"
        val timestamp = System.currentTimeMillis()
        // sign is the MD5 of signKey followed by the decimal timestamp; for a timestamp of 12345
        // it hashes signKey + "12345". The same timestamp value is sent as time_stamp.
        val sign =  md5(signKey+timestamp)

        val params = JSONObject()

        params.put("app_id", appId)
        params.put("sign", sign)
        params.put("time_stamp", timestamp)
        // request_id reads the clock again, so it can differ from time_stamp.
        params.put("request_id", System.currentTimeMillis())
        params.put("access_token", token)

        val postData = params.toString().toRequestBody()

        // The lookup is enqueued asynchronously, and its result reaches
        // LoginEventHandler.onMobileNumber through MobileQueryCallback and EventBus.
        RetrofitClient.apiService.postByUrl(url, postData).enqueue(MobileQueryCallback())
        //消费token（失败时不影响登录）
        GlobalScope.launch (Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }){
            RetrofitClient.apiService.consumeQuickLogin(token)
        }
    }

}
