/*
 * Adds nothing to WebViewClient; setting it keeps page navigation inside the GameWebView.
 */
package com.galdaria.game.widgets.webview

import android.webkit.WebViewClient

class DefaultWebViewClient : WebViewClient()
