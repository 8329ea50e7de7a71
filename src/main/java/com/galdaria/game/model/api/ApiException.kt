/*
 * Unchecked exception that carries the server's response code and message. It is thrown by
 * ApiResult.apiData.
 */
package com.galdaria.game.model.api

class ApiException(var code: Int, override var message: String) : RuntimeException()
