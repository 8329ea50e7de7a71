/*
 * Shows a page inside a GameWebView. initViews looks up the web view and loads the friend page
 * under the API base URL, and no listeners are attached.
 */
package com.galdaria.game.pages.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galdaria.game.widgets.webview.GameWebView
import com.galdaria.game.base.BaseActivity
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.uitls.setTransparentStatusBar
import com.galdaria.nq.R
import com.jaeger.library.StatusBarUtil

class ShareActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ShareActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_share

    override fun initViews() {
        val webView = findViewById<GameWebView>(R.id.webview)
        // The path is appended by plain string concatenation, so baseUrl needs a trailing slash.
        webView.loadUrl(ApiService.baseUrl + "user/getFriend")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews runs after super.onCreate because findViewById only finds the web view once
        // the content view exists.
        initViews()
    }

    override fun initListeners() {
    }

    override fun initBeforeLayout() {
        setTransparentStatusBar(this)
        StatusBarUtil.setLightMode(this)
    }
}
