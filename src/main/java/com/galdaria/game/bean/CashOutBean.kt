/*
 * Pairs a money string with a list of selectable cash-out options.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

data class CashOutBean(@SerializedName("list") val list: List<CashMoneyConfig>?,
					   @SerializedName("money")val money: String?) {
	/**
	 * isChecked holds an option's selection state and starts false when built in Kotlin.
	 */
	data class CashMoneyConfig(@SerializedName("amount") val amount: Int?,
								@SerializedName("arrival") val arrival: Double?, @SerializedName("id") val id: Int?, @SerializedName("num") val num: Int?,var isChecked: Boolean=false)
}
