/*
 * Shows text messages through the ToastUtils library, both as a Context extension and as a
 * static-style call.
 */
package com.galdaria.game.uitls

import android.content.Context
import android.widget.Toast
import com.hjq.toast.ToastUtils

fun Context.showToast(content: String, flag: Int = Toast.LENGTH_SHORT) {
    ToastUtils.show(content)
}

object Toaster {
    fun showToast(context: Context, content: String) = context.showToast(content)
}
