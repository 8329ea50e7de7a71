/*
 * Gives ViewModels coroutine helpers bound to viewModelScope, so their work is cancelled when the
 * ViewModel is cleared. launch runs onStart and then block. A cancellation goes only to onCancel,
 * while any other exception is first logged and classified by handleException and then passed to
 * onError. An ApiException with the session-expired code also removes the stored session_id.
 */
package com.galdaria.game.base

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.galdaria.game.model.api.ApiException
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.uitls.SpUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    protected fun launch(block: suspend () -> Unit, onError: (suspend (Exception) -> Unit)? = null, onCancel: (suspend (Exception) -> Unit)? = null, onStart: (suspend () -> Unit)? = null): Job {
        return viewModelScope.launch {
            // An exception from onStart is handled the same way as one from block, and block is
            // then skipped.
            try {
                onStart?.invoke()
                block()
            } catch (e: Exception) {
                if (e is CancellationException) {
                    onCancel?.invoke(e)
                    return@launch
                }
                handleException(e)
                onError?.invoke(e)
            }
        }
    }

    /**
     * Unlike launch, async adds no handling, so a failure surfaces when the Deferred is awaited.
     */
    protected fun <T> async(block: suspend () -> T): Deferred<T> {
        return viewModelScope.async { block() }
    }

    private fun handleException(e: Exception) {
        Log.e("log", e.toString())
        when (e) {
            is ApiException -> {
                when (e.code) {
                    -1 -> {
                        Log.e("log", "失败")
                    }
                    ApiService.sessionExpiredCode -> {
                        Log.e("log", "过期")
                        SpUtils.getInstance().remove("session_id")
                    }
                    else -> {
                        Log.e("log", "其他")
                    }
                }
            }
            is ConnectException,
            is SocketTimeoutException -> {

            }
            is JsonParseException -> {

            }
            else -> {

            }
        }
    }
}
