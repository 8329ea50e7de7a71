/*
 * Lets page scripts call window.game.closeLuckDialog(), which posts an InstallEvent tagged
 * close_luck_dialog on the default EventBus.
 */
package com.galdaria.game.widgets.webview

import android.webkit.JavascriptInterface
import com.galdaria.game.uitls.InstallEvent
import org.greenrobot.eventbus.EventBus

class GameJsBridge {

    @JavascriptInterface
    fun closeLuckDialog() {
        EventBus.getDefault().post(InstallEvent("close_luck_dialog"))
    }
}
