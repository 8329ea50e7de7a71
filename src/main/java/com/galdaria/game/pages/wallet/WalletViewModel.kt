/*
 * Holds the withdrawal screen's data and requests. loadCarryData fetches the balance and amount
 * options into cashData. cashMoney posts a withdrawal, putting a successful result on resultData
 * and reporting failures through the caller's onError.
 */
package com.galdaria.game.pages.wallet

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.CashOutBean
import com.galdaria.game.model.api.ApiException
import com.galdaria.game.model.api.ApiResult
import com.galdaria.game.model.api.RetrofitClient

class WalletViewModel : BaseViewModel() {

    val cashData = MutableLiveData<CashOutBean>()
    val resultData = MutableLiveData<ApiResult<JsonObject?>>()


    fun cashMoney(id : Int ,carryType: String,onError : (code : Int ,message : String) -> Unit){
        launch({
            val result = RetrofitClient.apiService.addCarry(id,carryType)
            // Only code 1 is a success; any other code, such as -2, goes to onError with the
            // server's message.
            if(result.code == 1){
                resultData.value = result
                return@launch
            }
            onError.invoke(result.code,result.msg)
        },{ throwable ->
            if(throwable is ApiException){
                // Only an ApiException reaches onError; other throwables are not passed to the
                // caller.
                onError.invoke(throwable.code,throwable.message)
            }
        })
    }

    fun loadCarryData() {
        async {
            val result = RetrofitClient.apiService.getCarryAddData()
            cashData.value = result.apiData()
        }
    }
}
