/*
 * Carries parsed member data: the user, a second User read from the tjrUserInfo key, two status
 * codes and an optional service URL. Both User entries are nullable, so readers must handle either
 * being absent. service_url keeps its JSON spelling as the property name.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

//会员
data class MemberInfoBean(
    @SerializedName("user")
    val user: User?,
    @SerializedName("tjrUserInfo")
    val tjrUserInfo: User?,
    @SerializedName("authNameStatus")
    val authNameStatus:Int,//用来判断是否已经身份证实名认证过
    @SerializedName("userTodaySignRedEnvelopeStatus")
    val userTodaySignRedEnvelopeStatus:Int?,//用来获取用户是否签到，然后是否领取红包
    @SerializedName("service_url")
    val service_url:String?

)
{
    /**
     * Shared by user and tjrUserInfo. Every field is nullable, money is kept as a String, and
     * tjrId is an Int while userId is a String.
     */
    data class User(
        @SerializedName("head")
        val head: String?,
        @SerializedName("level")
        val level: Int?,
        @SerializedName("money")
        val money: String?,
        @SerializedName("nickname")
        val nickname: String?,
        @SerializedName("reg_code")
        val regCode: String?,
        @SerializedName("tjr_id")
        val tjrId: Int?,
        @SerializedName("user_id")
        val userId: String?,
        @SerializedName("account")
        val account: String?
    )
}
