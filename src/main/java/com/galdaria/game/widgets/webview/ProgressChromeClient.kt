package com.galdaria.game.widgets.webview

import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Hook the progress update to inject the JavaScript. Only after 90% complete the destination page
 * this injects the [Runnable] to the event queue.
 */
class ProgressChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (view == null) throw NullPointerException()
        // Reads view.progress, not newProgress. Each callback at 90 or above queues its own
        // injection task.
        if (view.progress >= 90) {
            view.post(ScriptInjectTask(view))
        }
    }
}
