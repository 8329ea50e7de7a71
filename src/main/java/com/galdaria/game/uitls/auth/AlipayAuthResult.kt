/*
 * Splits an authorization result map into fields, all read once in the constructor; a null map
 * leaves every field null and authCode empty.
 */
package com.galdaria.game.uitls.auth

/**
 * Reads the map that AuthTask.authV2 returns: resultStatus, memo, and result, a string of
 * key=value pairs joined by '&' that holds result_code and auth_code. With removeBrackets the
 * quotes around those values are dropped.
 */
class AlipayAuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val memo: String? = rawResult?.get("memo")
    val result: String? = rawResult?.get("result")
    /**
     * Pieces without '=' are dropped, only the first '=' splits, and a repeated key keeps its last
     * value; with removeBrackets, result_code="ok"&auth_code="a=b" gives ok and a=b.
     */
    private val fields = result.orEmpty().split("&").filter { "=" in it }.associate {
        val value = it.substringAfter("=")
        it.substringBefore("=") to if (removeBrackets) value.removeSurrounding("\"") else value
    }
    val resultCode: String? = fields["result_code"]
    val authCode: String = fields["auth_code"].orEmpty()
}
