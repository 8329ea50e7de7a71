/*
 * Holds one account's bonus amounts and friend count as Gson reads them from JSON, mapping both
 * snake_case and camelCase keys onto Kotlin property names.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

/**
 * firstBonus is an Int while secondBonus is a Float, so the two bonus levels are read as different
 * number types.
 */
data class AssetsBean(@SerializedName("bonus")val bonus:Int,
                           @SerializedName("cattleBonusAmount")val cattleBonusAmount:Float,
                           @SerializedName("dynamicBonusAmount")val dynamicBonusAmount:Float,
                           @SerializedName("first_bonus")val firstBonus:Int,
						   @SerializedName("friend_num")val friendNum:Int,
                           @SerializedName("lockPer")val lockPer:Float,
                           @SerializedName("second_bonus")val secondBonus:Float,
						   @SerializedName("unsettlementBonusAmount")val unsettlementBonusAmount:Float
)
