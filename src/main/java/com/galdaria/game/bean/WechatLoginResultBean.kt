/*
 * Holds a token response parsed by Gson from snake_case keys: access and refresh tokens, expiry,
 * scope, and openid and unionid identifiers.
 */
package com.galdaria.game.bean

import com.google.gson.annotations.SerializedName

data class WechatLoginResultBean(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("expires_in") val expiresIn: Int?,
    @SerializedName("openid") val openid: String?,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("scope") val scope: String?,
    @SerializedName("unionid") val unionid: String?
)
