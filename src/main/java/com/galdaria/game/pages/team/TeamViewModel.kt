package com.galdaria.game.pages.team

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.model.api.RetrofitClient

class TeamViewModel  : BaseViewModel() {
    private  val firstTjrListLiveData = MutableLiveData<MutableList<com.galdaria.game.bean.TeamInfoBean>>()
    private  val secondLiveData = MutableLiveData<MutableList<com.galdaria.game.bean.TeamInfoBean>>()
    private val notActivateLiveData = MutableLiveData<MutableList<com.galdaria.game.bean.TeamInfoBean>>()

    /**
     * The result goes only to the LiveData matching flag. An unrecognised flag fetches data and
     * then drops it.
     */
    fun loadTeamData(flag : String, page : Int){
            async{
               val list =  RetrofitClient.apiService.getTeamList(flag, page).apiData()
                // Each flag has its own LiveData, so loading one list never overwrites another.
                when(flag){
                    "notActivateTjrListData" -> getNotActivateListData().postValue(list)
                    "firstTjrListData" -> getFirstTjrListData().postValue(list)
                    "secondTjrListData" -> getSecondListData().postValue(list)
                }


            }
    }

    fun getFirstTjrListData() : MutableLiveData<MutableList<com.galdaria.game.bean.TeamInfoBean>>{
        return firstTjrListLiveData
    }

    fun getNotActivateListData() : MutableLiveData<MutableList<com.galdaria.game.bean.TeamInfoBean>>{
        return notActivateLiveData
    }

    fun getSecondListData() : MutableLiveData<MutableList<com.galdaria.game.bean.TeamInfoBean>>{
        return secondLiveData
    }
}
