package com.galdaria.game.pages.member

import androidx.lifecycle.MutableLiveData
import com.galdaria.game.base.BaseViewModel
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.bean.MemberInfoBean
import com.galdaria.game.model.api.RetrofitClient

class MemberViewModel: BaseViewModel() {

    val memberInfoLiveData = MutableLiveData<MemberInfoBean>()

    fun loadMemberInfo() = launch({
        // The result is cast to MemberInfoBean, so any other type throws ClassCastException inside
        // the launched block.
        memberInfoLiveData.value = RetrofitClient.apiService.getMemberInfo().apiData() as MemberInfoBean
    })

    val exitLiveData = MutableLiveData<BaseModel>()
    /**
     * Success is published through exitLiveData. The second block only forwards to the caller's
     * error callback.
     */
    fun exitAccount(error: () -> Unit) = launch({
        exitLiveData.value = RetrofitClient.apiService.logout()
    }, {
        error()
    })

}
