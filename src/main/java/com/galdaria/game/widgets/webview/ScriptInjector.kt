/*
 * Turns an asset into a script tag appended to the page head. encodeAsset reads the bytes as
 * Base64, inject wraps them in a javascript: function that decodes them with atob, and evaluate
 * hands the text to GameWebView.runJavascript.
 */
package com.galdaria.game.widgets.webview

import android.content.Context
import android.util.Base64
import android.view.ViewGroup
import java.io.IOException

/**
 * Utility to inject JavaScript into WebViews.
 */
object ScriptInjector {

    /**
     * If the read fails, encodedScript is null and the built string holds the text null where the
     * data belongs.
     */
    fun inject(context: Context, webView: ViewGroup, assetName: String?) {
        val encodedScript = encodeAsset(context, assetName)
        val script = "javascript:" +
                "(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                "script.innerHTML = window.atob('" + encodedScript + "');" +
                "parent.appendChild(script)" +
                "})()"

        evaluate(context, webView, script)
    }

    /**
     * webView must be a GameWebView, or the cast throws ClassCastException.
     */
    fun evaluate(context: Context?, webView: ViewGroup, script: String) {
        (webView as GameWebView).runJavascript(script)
    }

    fun encodeAsset(context: Context, assetName: String?): String? {
        var result: String? = null

        try {
            val assetManager = context.assets
            val inputStream = assetManager.open(assetName!!)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()

            // NO_WRAP keeps the Base64 on one line, so it fits inside the quoted JavaScript
            // literal.
            result = Base64.encodeToString(buffer, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }
}
