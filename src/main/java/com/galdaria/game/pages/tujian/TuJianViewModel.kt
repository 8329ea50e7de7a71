/*
 * Fetches home index data from the API service inside the base class's async block and publishes
 * the payload on homeIndexData for the screens that observe it.
 */
package com.galdaria.game.pages.tujian

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.HomeIndexDataBean
import com.galdaria.game.model.api.RetrofitClient

class TuJianViewModel : BaseViewModel() {
    val homeIndexData = MutableLiveData<HomeIndexDataBean>()
    fun loadIndexData() {
        async {
            val result = RetrofitClient.apiService.getHomeIndex()
            homeIndexData.value = result.apiData()
        }
    }
}
