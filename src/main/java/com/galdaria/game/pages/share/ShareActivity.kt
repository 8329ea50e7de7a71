package com.galdaria.game.pages.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galdaria.game.widgets.webview.GameWebView

class ShareActivity : com.galdaria.game.base.BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, com.galdaria.game.pages.share.ShareActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = com.galdaria.nq.R.layout.activity_share

    override fun initViews() {
        val webView = findViewById<GameWebView>(com.galdaria.nq.R.id.webview)
        // The path is appended with no separator, so the base URL must end in "/" for this request
        // to resolve.
        webView.loadUrl(com.galdaria.game.model.api.ApiService.baseUrl + "user/getFriend")
    }

    /**
     * initViews calls findViewById, so it runs only after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun initListeners() {
    }

    override fun initBeforeLayout() {
        com.galdaria.game.uitls.setTransparentStatusBar(this)
        com.jaeger.library.StatusBarUtil.setLightMode(this)
    }
}
