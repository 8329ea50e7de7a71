/*
 * Performs authorization in order. It fetches a sign string from the server and hands it to
 * AlipayManager along with the activity. Only if both result codes match does it submit the
 * returned auth code and post the server's reply to authData. Non-matching results and the failure
 * block both call the caller's error callback and leave authData unchanged.
 */
package com.galdaria.game.pages.realname

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.model.api.RetrofitClient
import com.galdaria.game.uitls.auth.AlipayManager

class RealNameViewModel :BaseViewModel(){
    val authData = MutableLiveData<BaseModel>()



    fun loadSignAuthInfo(activity: Activity,error:(msg:String) -> Unit){

        launch({
            // If the reply has no "str" member, get returns null and the asString call throws.
            val signUrl = RetrofitClient.apiService.getRealNameAuth(1)
                .apiData().get("str").asString
            val authResult = AlipayManager.requestAuth(activity,signUrl)
            // both codes must match for a successful authorization
            if(authResult.resultStatus == "9000" && authResult.resultCode == "200") {

                authData.value = submitAuthCode(authResult.authCode)
            } else {
                error("授权失败")
            }
        },{
            error("获取信息失败")
        })

    }

    /**
     * This is a suspend function, so it runs inside the launched block.
     */
    private suspend fun submitAuthCode(authCode: String) :BaseModel{
        return RetrofitClient.apiService.submitRealName(authCode)
    }

}
