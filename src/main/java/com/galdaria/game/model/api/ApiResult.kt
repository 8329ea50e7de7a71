/*
 * Wraps a server reply. apiData yields the payload only when code is 1 and otherwise throws
 * ApiException.
 */
package com.galdaria.game.model.api

data class ApiResult<T>(
    val code: Int,
    val msg: String,
    private val data: T
) {
    fun apiData(): T {
        if (code != 1) throw ApiException(code, msg)
        else return data
    }
}
