/*
 * Builds a WebView that configures itself in every constructor: it registers the game bridge,
 * installs the default and progress clients, then applies JavaScript, zoom, storage, cookie and
 * layout settings, branching by API level. The progress client posts a task that injects bridge.js
 * when loading reaches 90 percent. That script reaches the page through runJavascript, which posts
 * to the view's thread before evaluating it.
 */
package com.galdaria.game.widgets.webview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

class GameWebView : WebView {
    /**
     * Each constructor calls configure after super, so views inflated from XML and views built in
     * code get the same setup.
     */
    constructor(context: Context?) : super(context) {
        configure()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        configure()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        configure()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        configure()
    }

    private fun configure() {
        // Page scripts see GameJsBridge as window.game; an interface added here is visible to the
        // page from its next load.
        addJavascriptInterface(GameJsBridge(), "game")
        webViewClient = DefaultWebViewClient()
        // ProgressChromeClient posts a bridge.js injection on every progress report of 90 or more,
        // so one page load can trigger it more than once.
        webChromeClient = ProgressChromeClient()

        // JavaScript must be on for both the bridge and the injected script to run.
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(false)
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.displayZoomControls = false
        settings.savePassword = true
        settings.saveFormData = true

        // enable Web Contents Debugging in debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        ) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // let media play without a user gesture
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.mediaPlaybackRequiresUserGesture = false
        }

        // remove the built-in JavaScript interfaces of older versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager = CookieManager.getInstance()
            // Third-party cookies are set per view, and only from Lollipop on.
            cookieManager.setAcceptThirdPartyCookies(this, true)
        }

        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)
        settings.pluginState = WebSettings.PluginState.ON
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // 提高渲染处理.
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        // File URLs may still be opened, but scripts in such pages cannot read other file URLs or
        // other origins.
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowFileAccessFromFileURLs = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat images load automatically; below it they are left off.
            settings.loadsImagesAutomatically = true
        } else {
            settings.loadsImagesAutomatically = false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 提高兼容性和分辨率设置.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // TEXT_AUTOSIZING exists only from KitKat, so older versions fall back to
            // NARROW_COLUMNS.
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        }
    }

    /**
     * Any thread may call this, because post moves the work onto the view's UI thread. From KitKat
     * evaluateJavascript runs the text and ignores the result; older versions load it as a URL,
     * which depends on the javascript: prefix ScriptInjector adds.
     */
    fun runJavascript(js: String) {
        post {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.evaluateJavascript(js, null)
            } else {
                this.loadUrl(js)
            }
        }
    }
}
