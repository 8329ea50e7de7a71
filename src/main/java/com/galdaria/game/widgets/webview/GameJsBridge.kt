package com.galdaria.game.widgets.webview

import android.webkit.JavascriptInterface
import com.galdaria.game.uitls.InstallEvent

class GameJsBridge {

    /**
     * Callable from page script as window.game.closeLuckDialog(), on a background thread.
     */
    @JavascriptInterface
    fun closeLuckDialog() {
        org.greenrobot.eventbus.c.c().b(InstallEvent("close_luck_dialog"))
    }
}
