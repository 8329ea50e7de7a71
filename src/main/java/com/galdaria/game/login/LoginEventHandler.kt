/*
 * Receives the login results that QuickLoginManager posts on EventBus and starts the next login
 * step for each. An init result leads to the token request, and a token result leads to the
 * phone-number query. The phone-number reply leads to a server login, whose session id is stored
 * before the main screen is shown. The handler subscribes itself in its constructor, so it must
 * exist before the SDK is initialised. The owner must call unregisterEventBus when done, or
 * EventBus keeps this handler and its activity referenced.
 */
package com.galdaria.game.login

import android.app.Activity
import android.content.Intent
import com.google.gson.JsonObject
import com.galdaria.game.MainActivity
import com.galdaria.game.SplashActivity
import com.galdaria.game.model.api.RetrofitClient
import com.galdaria.game.pages.login.LoginPhoneActivity
import com.galdaria.game.uitls.ActivityStack
import com.galdaria.game.uitls.MainLauncher
import com.galdaria.game.uitls.SpUtils
import com.galdaria.game.uitls.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import org.ox.base.OxRequestResult
import org.ox.face.OxClientEntry

class LoginEventHandler (private val activity: Activity) {

    init {
        registerEventBus()
    }



    /**
     * 注册EventBus订阅者
     */
    private fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * 解除EventBus订阅者
     */
    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * 获取手机号回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMobileNumber(jsonObject: JsonObject) {
        val codeStr = jsonObject.get("code")
        // A failed lookup arrives from MobileQueryCallback as an empty JsonObject. Its code is
        // then null, so codeStr?.asString is null, the comparison with "00000" fails and the
        // failure toast below is shown.
        if(codeStr?.asString==QuickLoginManager.getSuccessCode()){
            //执行登录流程
            jsonObject.getAsJsonObject("object").get("tel").asString.run {
                // The login request runs on the IO dispatcher, and every UI step afterwards
                // switches back to Main, because toasts and activity starts need the main thread.
                // this@run is the phone number read above.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val apiResult = RetrofitClient.apiService.quickLogin(this@run)
                        // Only a code of 1 counts as success; any other code shows the server's
                        // msg as a toast.
                        if (apiResult.code == 1) {
                            withContext(Dispatchers.Main) {
                                apiResult.apiData().get("session_id").run {
                                    // The session id is saved before any screen is opened, so it
                                    // is already stored when MainActivity starts.
                                    SpUtils.getInstance().putString("session_id", this.asString)
                                    // If MainActivity is not open yet, it is started, the SDK auth
                                    // page is closed and the splash screen is finished. Otherwise
                                    // no second MainActivity is started.
                                    if (!ActivityStack.isActivityExist(MainActivity::class.java)) {
                                        MainLauncher.startMainActivity(getActivity())
                                        OxClientEntry.finishAuthActivity()
                                        ActivityStack.finishActivity(SplashActivity::class.java)
                                    } else {
                                        ActivityStack.finishToActivity(MainActivity::class.java, reverse = false, exclude = true)
                                    }
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) { Toaster.showToast(getActivity(), apiResult.msg) }
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) { Toaster.showToast(getActivity(), "登录失败") }
                    }
                }
            }
        } else {
            Toaster.showToast(activity, "获取手机号失败")
        }
    }


    /**
     * 一键登录处理
     */
    @Throws(JSONException::class)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnekeyLoginEvent(result: OxRequestResult) {
        // strData must be JSON that contains a "code" field; otherwise JSONObject or getString
        // throws JSONException, as declared.
        val json = JSONObject(result.strData)
        val code = json.getString("code")
        when (result.actionType) {
            "init_sdk" -> {
                // A failed init stops here, and no token request is made.
                if (code == QuickLoginManager.getSuccessCode()) {
                    //执行一键登录预取号操作
                    QuickLoginManager.requestLoginToken()
                }

            }
            "get_onekey_login_token" -> {
                if (code == QuickLoginManager.getSuccessCode()) {
                    val accessToken = json.getString("access_token")
                    QuickLoginManager.queryMobileNumber(accessToken)
                }else if(code=="45002"){
                    Toaster.showToast(activity,"未检测到数据网络")
                    ActivityStack.finishAllActivity()
                }else if(code=="45004"){
                    activity.startActivity(Intent(activity,LoginPhoneActivity::class.java))
                    ActivityStack.finishActivity(SplashActivity::class.java)
                }else if(code=="45009"){
                    Toaster.showToast(activity,"取消登陆")
                    ActivityStack.finishAllActivity()
                }
            }
        }
    }


}
