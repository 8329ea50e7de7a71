/*
 * Holds two LiveData streams for the member screens: member info written by loadMemberInfo and the
 * logout reply written by exitAccount, each produced by an API call run inside BaseViewModel's
 * launch.
 */
package com.galdaria.game.pages.member

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.bean.MemberInfoBean
import com.galdaria.game.model.api.RetrofitClient

class MemberViewModel: BaseViewModel() {

    val memberInfoLiveData = MutableLiveData<MemberInfoBean>()

    fun loadMemberInfo() = launch({
        memberInfoLiveData.value = RetrofitClient.apiService.getMemberInfo().apiData()
    })

    val exitLiveData = MutableLiveData<BaseModel>()
    fun exitAccount(error: () -> Unit) = launch({
        exitLiveData.value = RetrofitClient.apiService.logout()
    }, {
        error()
    })

}
