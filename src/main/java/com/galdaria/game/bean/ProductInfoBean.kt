/*
 * Holds one product record that Gson fills from the JSON keys named in @SerializedName. The var
 * properties (id, position, productId, number, showAmount) can be reassigned after parsing.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

/**
 * number is filled from either the number key or the product_number key, so both payload shapes
 * land in the same field.
 */
data class ProductInfoBean(
    @SerializedName("id")
    var id: Int,
    @SerializedName("income")
    val income: String,
    @SerializedName("position")
    var position: Int?,
    @SerializedName("product_id")
    var productId: Int?,
    @SerializedName("product_name")
    val productName: String?,
    @SerializedName("number", alternate = ["product_number"])
    var number: Int,
    @SerializedName("product_picture")
    val productPicture: String?,
    @SerializedName("recovery_amount")
    val recoveryAmount: String?,
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("show_income")
    val showIncome: String,
    @SerializedName("picture")
    val picture: String?,
    @SerializedName("show_amount")
    var showAmount: String
)
