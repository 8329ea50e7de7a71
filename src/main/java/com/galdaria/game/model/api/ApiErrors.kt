/*
 * Pulls the server error code out of an ApiException, or returns null for any other exception.
 */
package com.galdaria.game.model.api

fun toErrorCode(e: Exception): Int? {
    return when (e) {
        is ApiException -> e.code
        else -> null
    }
}
