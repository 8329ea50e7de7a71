/*
 * Holds the home screen response as Gson maps it from JSON keys. coinNumber and the nested
 * expediteNum are var, so they can be changed in place after parsing.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

//首页数据
data class HomeIndexDataBean(
    @SerializedName("tujian")
    val tujian: List<TuJianBean>,
    @SerializedName("day_bonus")
    val dayBonus: String?,
    @SerializedName("expedite")
    val expedite: ExpediteData,
    @SerializedName("coin")
    var coinNumber: Int
)
{
    /**
     * Nested expedite block. expediteTime is its only nullable field.
     */
    data class ExpediteData(
        @SerializedName("expedite_double")
        val expediteDouble: Int,
        @SerializedName("expedite_num")
        var expediteNum: Int,
        @SerializedName("expedite_time")
        val expediteTime: Int?


    )
}
