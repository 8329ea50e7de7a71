/*
 * Pairs a token string with an integer error code, both non-null.
 */
package com.galdaria.game.bean

data class WechatLoginBean(
    val token: String,
    val errorCode: Int
)
