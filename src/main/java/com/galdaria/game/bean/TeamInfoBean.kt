/*
 * Holds one team member's record as parsed by Gson, mapping snake_case JSON keys to properties;
 * every field is nullable, so a missing key leaves null.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

data class TeamInfoBean(
    @SerializedName("account") val account: String?,
    @SerializedName("level") val level: Int?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("reg_time") val regTime: Int?,
    @SerializedName("tjr_path") val tjrPath: String?,
    @SerializedName("user_id") val userId: Int?,
    @SerializedName("head") val head: String?
)
