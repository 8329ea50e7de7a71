/*
 * Offline income response. The nested object is read from the userOwnedMoneyAll key.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

//离线收益
data class MemberOnlineProfit(
    @SerializedName("offline_income")
    val offlineIncome: String,
    @SerializedName("userOwnedMoneyAll")
    val onlineProfit: OnlineProfitBean

){
    /**
     * Maps the numeric JSON keys "4" and "5" to named fields. Both are nullable Strings.
     */
    data class OnlineProfitBean(
        @SerializedName("4")
        val totalProfit: String?,//总收益
        @SerializedName("5")
        val secendProfit:String?
    )
}
