/*
 * Full-screen popup that shows a page in a GameWebView, loading the URL given to loadUrl either at
 * once or when the view is created.
 */
package com.galdaria.game.widgets.dialog

import android.content.Context
import com.galdaria.game.widgets.webview.GameWebView
import com.galdaria.nq.R
import com.lxj.xpopup.impl.FullScreenPopupView

class LuckDrawDialog(context: Context) : FullScreenPopupView(context) {


    private var webView: GameWebView?=null
    private var url: String? = null
    /**
     * The URL is kept because the web view stays null until onCreate looks it up.
     */
    fun loadUrl(url:String){
        this.url=url
        webView?.loadUrl(url)
        show()
    }
    override fun onCreate() {
        super.onCreate()
        webView = findViewById<GameWebView>(R.id.webview)
        url?.let { u->webView?.let { view->view.loadUrl(u) } }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.luck_draw_dialog
    }
}
