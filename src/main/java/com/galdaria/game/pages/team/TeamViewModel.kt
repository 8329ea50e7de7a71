/*
 * Keeps one LiveData list per team flag. loadTeamData fetches a page inside async and posts the
 * result to the LiveData whose flag matches. TeamListFragment shares this activity-scoped view
 * model and observes the LiveData for its own flag.
 */
package com.galdaria.game.pages.team

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.model.api.RetrofitClient
import com.galdaria.game.bean.TeamInfoBean

class TeamViewModel  : BaseViewModel() {
    private  val firstTjrListLiveData = MutableLiveData<MutableList<TeamInfoBean>>()
    private  val secondLiveData = MutableLiveData<MutableList<TeamInfoBean>>()
    private val notActivateLiveData = MutableLiveData<MutableList<TeamInfoBean>>()

    fun loadTeamData(flag : String, page : Int){
            async{
               val list =  RetrofitClient.apiService.getTeamList(flag, page).apiData()
                // Each result replaces the whole list instead of appending to it. A flag outside
                // these three is still fetched, but the result is posted nowhere.
                when(flag){
                    "notActivateTjrListData" -> getNotActivateListData().postValue(list)
                    "firstTjrListData" -> getFirstTjrListData().postValue(list)
                    "secondTjrListData" -> getSecondListData().postValue(list)
                }


            }
    }

    fun getFirstTjrListData() : MutableLiveData<MutableList<TeamInfoBean>>{
        return firstTjrListLiveData
    }

    fun getNotActivateListData() : MutableLiveData<MutableList<TeamInfoBean>>{
        return notActivateLiveData
    }

    fun getSecondListData() : MutableLiveData<MutableList<TeamInfoBean>>{
        return secondLiveData
    }
}
