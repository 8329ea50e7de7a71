/*
 * Fetches the assets summary through apiService inside BaseViewModel's async block and publishes
 * the unwrapped payload to assetsLiveData. A reply whose code is not 1 throws ApiException, and
 * nothing is posted.
 */
package com.galdaria.game.sharemoney

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.AssetsBean
import com.galdaria.game.model.api.RetrofitClient

class AssetsViewModel : BaseViewModel() {

    val assetsLiveData = MutableLiveData<AssetsBean>()

    fun loadAssets() {
        async {
            val result = RetrofitClient.apiService.getAssetsIndex()
            assetsLiveData.value = result.apiData()
        }
    }
}
