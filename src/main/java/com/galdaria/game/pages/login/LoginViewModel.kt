/*
 * Holds the login requests and publishes their results as LiveData for the login screen.
 * sendVerify and login run through launch and take an error callback from the caller; login also
 * stores the returned session_id before posting. The WeChat path chains two calls: it trades the
 * authorization code for access_token and openid, then uses them to fetch the member profile
 * posted to wechatLoginResult.
 */
package com.galdaria.game.pages.login

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.bean.WechatLoginResultBean
import com.galdaria.game.model.api.ApiResult
import com.galdaria.game.model.api.RetrofitClient
import com.galdaria.game.uitls.SpUtils
import com.galdaria.game.uitls.urlEncode
import com.galdaria.nq.R

class LoginViewModel : BaseViewModel() {

    val sendVerifyResult = MutableLiveData<BaseModel>()
    val wechatLoginResult = MutableLiveData<WechatLoginResultBean>()
    val loginResult = MutableLiveData<JsonObject>()


    fun sendVerify(mobile: String, onError: () -> Unit) {
        launch({
            val result = RetrofitClient.apiService.sendSms(mobile)

            sendVerifyResult.postValue(result)
        }, {
            onError.invoke()
        })
    }

    fun login(mobile: String, verifyCode: String, onError: () -> Unit) {
        launch({
            val result = RetrofitClient.apiService.mobileCodeLogin(mobile, verifyCode)

            val jsonData = result.apiData()

            // Stored before loginResult is posted, so the session id is saved by the time the
            // screen moves on; a missing session_id field throws inside the launch block.
            SpUtils.getInstance().putString("session_id", jsonData.get("session_id").asString)
            loginResult.postValue(jsonData)

        }, {
            onError.invoke()
        })
    }

    fun loadWechatMemberInfo(context: Context, tokenCode: String) {
        // Runs through async with no error block, so no failure is passed back to the caller.
        async({
            val result = getWechatMemeberId(context, tokenCode)
            val jsonData = result.apiData()
            val accessToken = jsonData["access_token"].asString
            val openId = jsonData["openid"].asString
            val wechatMemberInfo = getWechatMemberInfo(accessToken, openId)
            wechatLoginResult.postValue(wechatMemberInfo)
        })
    }

    /**
     * 获取微信信息
     */
    suspend fun getWechatMemeberId(context: Context, code: String): ApiResult<JsonObject> {
        val url =
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code"
        // The placeholders are replaced in order with the URL-encoded app id, app secret and code;
        // a null result from urlEncode throws at the !!.
        var requestUrl = url.replace("APPID", urlEncode(context.resources.getString(R.string.wx_app_id))!!)

        requestUrl = requestUrl.replace("SECRET", urlEncode(context.resources.getString(R.string.wx_app_secret))!!)

        requestUrl = requestUrl.replace("CODE", urlEncode(code)!!)

        return RetrofitClient.apiService.getByUrl(requestUrl)
    }

    /**
     * 获取微信资料
     */
    suspend fun getWechatMemberInfo(accessToken: String, openId: String): WechatLoginResultBean {
        val url =
                "https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openId"
        val result = RetrofitClient.apiService.getByUrl(url)

        // The response data is turned from a JsonObject into a WechatLoginResultBean with a new
        // Gson.
        return Gson().fromJson(result.apiData(), WechatLoginResultBean::class.java)
    }

}
