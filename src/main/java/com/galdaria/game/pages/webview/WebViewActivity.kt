/*
 * Shows a web page inside a WebView under a toolbar whose title is passed in by the caller.
 * Callers go through start(), which puts the url and title into the intent. onCreate copies them
 * into the lateinit fields and only then builds the views. The toolbar's left image and the
 * hardware back key both step back through web history before closing the screen. The WebView's
 * pause, resume and destroy calls follow the activity's own lifecycle.
 */
package com.galdaria.game.pages.webview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import com.jaeger.library.StatusBarUtil
import com.galdaria.game.base.BaseActivity
import com.galdaria.game.widgets.ToolBarLayout
import com.galdaria.nq.R
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    // Both fields are filled from intent extras in onCreate and must be set before initViews reads
    // them. Reading either one earlier throws an uninitialized-property error.
    private lateinit var url: String
    private lateinit var titleString: String

    override fun initBeforeLayout() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        toolbarLayout.setListenerAdapter(object : ToolBarLayout.ListenerAdapter() {
            override fun onLeftImageClick() {
                // Goes back one page while web history remains and closes the screen only when
                // there is none, the same rule onKeyDown applies to the back key.
                if (webview.canGoBack()) {
                    webview.goBack()
                } else {
                    finish()
                }
            }

            override fun onLeftTextClick() {
                finish()
            }
        })
        toolbarLayout.setTitle(titleString)
        webview.loadUrl(url)
    }

    override fun initListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            url = it.getStringExtra("url")
            titleString = it.getStringExtra("title")
        }
        // Runs after the extras are copied, because initViews uses url and titleString.
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        webview.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only while history exists; otherwise the default handling runs,
        // which normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        webview.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview.onResume()
    }

    // The keys "url" and "title" must match the ones onCreate reads, or the fields stay unset.
    companion object launcher {
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }


}
