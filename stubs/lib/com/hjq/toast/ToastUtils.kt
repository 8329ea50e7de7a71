// Stands in for ToastUtils (com.hjq.toast): app-wide toasts with one gravity, shown on the main thread.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    private var application: Application? = null
    private var gravity: Int? = null
    private var xOffset = 0
    private var yOffset = 0
    private var toast: Toast? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
    }

    /** Shows the text (empty text shows nothing), replacing the toast still on screen; any thread. */
    @JvmStatic
    fun show(text: CharSequence?) {
        val app = checkNotNull(application) { "ToastUtils.init(Application) has not been called" }
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show(text) }
            return
        }
        toast?.cancel()
        val next = Toast.makeText(app, text, Toast.LENGTH_SHORT)
        gravity?.let { next.setGravity(it, xOffset, yOffset) }
        next.show()
        toast = next
    }
}
