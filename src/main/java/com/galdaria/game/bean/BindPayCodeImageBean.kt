/*
 * Holds a user's payment code entries, a name and code per payment kind, under snake_case JSON
 * keys.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

/**
 * payType has no SerializedName, so Gson keys it by field name.
 */
data class BindPayCodeImageBean(var payType: Int=0, @SerializedName("user_id") val userId: Int?,
							@SerializedName("zfb_code")var zfbCode: String?,
							@SerializedName("zfb_name")var zfbName: String?,
							@SerializedName("wx_name")var wechatName: String?,
							@SerializedName("wx_code")var wechatCode: String?)
