/*
 * Describes one cash record, keeping amount, time and status as strings, with every field
 * nullable.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

data class CashBean(
	@SerializedName("add_money") val addMoney: String?,
	@SerializedName("add_time")val addTime: String?,
	@SerializedName("id")val id: Int?,
	@SerializedName("mid")val mid: Int?,
	@SerializedName("mid_name")val midName: String?,
	@SerializedName("status")val status: String?)
