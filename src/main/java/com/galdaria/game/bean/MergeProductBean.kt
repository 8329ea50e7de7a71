/*
 * Describes a merged product result as Gson reads it from JSON.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

/**
 * rewardId is parsed as a Float, and both position and productInfo may be null.
 */
data class MergeProductBean(
    @SerializedName("infoid")
    val infoid: Int,
    @SerializedName("position")
    val position: Int?,
    @SerializedName("rewardId")
    val rewardId: Float,
    @SerializedName("web_name")
    val webName: String?,
    @SerializedName("productInfo")
    val productInfo: ProductInfoBean?
)
