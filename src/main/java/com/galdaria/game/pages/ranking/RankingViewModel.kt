package com.galdaria.game.pages.ranking

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.RankingOrderBean
import com.galdaria.game.model.api.RetrofitClient

class RankingViewModel : BaseViewModel(){

    val rankingData = MutableLiveData<List<RankingOrderBean>>()

    fun loadRanking(type:String){

        launch({
            rankingData.value = RetrofitClient.apiService.getLeaderboard(type).apiData()
        },{
            // On failure the error is logged and the list emptied, so no other tab's rankings stay.
            Log.e("log",it.toString())
            rankingData.value = emptyList()
        })
    }
}
