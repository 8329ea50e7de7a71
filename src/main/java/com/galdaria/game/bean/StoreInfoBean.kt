/*
 * Holds one store entry that Gson parses from the JSON keys named in @SerializedName. Every field
 * except buyStatus is nullable, and only showAmount can be reassigned after parsing.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

/**
 * Data class equality compares all sixteen properties, so two entries are equal only when every
 * parsed field matches.
 */
data class StoreInfoBean(
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("income")
    val income: String?,
    @SerializedName("next_per")
    val nextPer: String?,
    @SerializedName("number")
    val number: Int?,
    @SerializedName("offline_income")
    val offlineIncome: String?,
    @SerializedName("picture")
    val picture: String?,
    @SerializedName("product_name")
    val productName: String?,
    @SerializedName("product_release")
    val productRelease: Int?,
    @SerializedName("recovery_amount")
    val recoveryAmount: String?,
    @SerializedName("reward_red_envelope")
    val rewardRedEnvelope: String?,
    @SerializedName("show_amount")
    var showAmount: String?,
    @SerializedName("show_income")
    val showIncome: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("total_amount")
    val totalAmount: String?,
    @SerializedName("buy_status")
    val buyStatus: Int
)
