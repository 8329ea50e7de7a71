package com.galdaria.game.widgets.webview

import android.webkit.WebView

/**
 * Injects the bridge script into the web view.
 */
internal class ScriptInjectTask(private val webView: WebView) : Runnable {
    /**
     * Reads bridge.js from the app assets again on every run.
     */
    override fun run() {
        val context = webView.context
        ScriptInjector.inject(context, webView, "bridge.js")
    }
}
