/*
 * Fetches one page of withdrawal records for a status through RetrofitClient, inside the base
 * class's async block. It then publishes the unwrapped apiData list to carryData, which
 * CashListFragment observes to refill its list.
 */
package com.galdaria.game.pages.cash

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.CashBean
import com.galdaria.game.model.api.RetrofitClient

class CashViewModel : BaseViewModel() {
    val carryData: MutableLiveData<List<CashBean>> = MutableLiveData()
    fun requestCarryData(page: Int, status: Int) {
        async {
            val result = RetrofitClient.apiService.getCashList(page, status)
            carryData.value = result.apiData()
        }
    }
}
