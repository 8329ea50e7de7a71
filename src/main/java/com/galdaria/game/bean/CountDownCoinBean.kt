/*
 * Gson maps the lastReceiveRewardTime key onto time; type carries no key annotation.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

data class CountDownCoinBean(@SerializedName("lastReceiveRewardTime")val time:Long, @SerializedName("money")val money:String, var type:Int=0)
