/*
 * Loads and uploads the pay-account binding for the bind screen. loadPayData fetches the current
 * WeChat or Alipay code and posts it to codeImageLiveData. uploadImage sends the account name with
 * the picture as a file part and posts the server reply to uploadResultLiveData.
 */
package com.galdaria.game.pages.collection

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.bean.BindPayCodeImageBean
import com.galdaria.game.model.api.ApiResult
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.model.api.RetrofitClient
import java.io.File

class BindPayViewModel : BaseViewModel() {
    val codeImageLiveData = MutableLiveData<BindPayCodeImageBean>()
    val uploadResultLiveData = MutableLiveData<BaseModel>()

    fun loadPayData(payType: Int) {
        // Type 1 loads WeChat and any other value loads Alipay; the bean is tagged with the
        // requested payType before posting, and postValue lets the result be delivered from a
        // background thread.
        async({
            (if (payType == 1) loadWechatCode() else loadAlipayCode()).apiData().apply { this.payType = payType }
                    .let { codeImageLiveData.postValue(it) }
        })
    }

    private suspend fun loadWechatCode(): ApiResult<BindPayCodeImageBean> {
        return RetrofitClient.apiService.getWechatBindCode()
    }

    private suspend fun loadAlipayCode(): ApiResult<BindPayCodeImageBean> {
        return RetrofitClient.apiService.getAlipayBindCode()
    }

    private suspend fun uploadWechatImage(accountName: String, picture: File): BaseModel {
        // Each type uses its own part name, "wx_code" here and "zfb_code" for Alipay.
        val body = ApiService.apiConfig.buildFilePart(picture, "wx_code")
        return RetrofitClient.apiService.bindWechat(accountName, body)
    }

    private suspend fun uploadAlipayImage(accountName: String, picture: File): BaseModel {
        val body = ApiService.apiConfig.buildFilePart(picture, "zfb_code")
        return RetrofitClient.apiService.bindAlipay(accountName, body)
    }

    /**
     * For types other than 1 or 2 the when yields null and nothing is posted. An exception goes to
     * the error callback, and showDialog runs as onStart.
     */
    fun uploadImage(payType: Int, accountName: String, imageFile: File, showDialog: suspend () -> Unit, error: () -> Unit) {
        launch({
            when (payType) {
                1 -> {
                    uploadWechatImage(accountName, imageFile)
                }

                2 -> {
                    uploadAlipayImage(accountName, imageFile)
                }

                else -> null
            }?.let { uploadResultLiveData.postValue(it) }
        }, { _: Exception -> error() }, onStart = showDialog)
    }
}
