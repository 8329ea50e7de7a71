/*
 * Runs the Alipay authorization request on the Default dispatcher and wraps the returned map in an
 * AlipayAuthResult.
 */
package com.galdaria.game.uitls.auth

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AlipayManager {
    suspend fun requestAuth(activity: Activity?, authInfo: String?): AlipayAuthResult {
        return withContext(Dispatchers.Default) {
            val authTask = AuthTask(activity)
            // authV2 is synchronous and waits for the user to finish, which is why it runs inside
            // withContext rather than on the caller's thread.
            val resultMap = authTask.authV2(authInfo, true)
            AlipayAuthResult(resultMap, true)
        }
    }
}
