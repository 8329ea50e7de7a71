/*
 * Maps a JSON record for Gson, reading the "get" key into list and the other keys into nullable
 * strings.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

data class TuJianBean(
    @SerializedName("get") val list: List<String>,
    @SerializedName("picture") val picture: String?,
    @SerializedName("product_name") val productName: String?,
    @SerializedName("skill") val skill: String?
)
