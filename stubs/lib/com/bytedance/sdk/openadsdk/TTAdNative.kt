// Stand-in for the Pangle ad loader: no splash ad to fill (onError, so the app goes on); a reward video loads at once.
package com.bytedance.sdk.openadsdk

import android.os.Handler
import android.os.Looper

class TTAdNative internal constructor() {
    private val main = Handler(Looper.getMainLooper())

    fun loadSplashAd(slot: AdSlot, listener: SplashAdListener, timeout: Int) {
        main.post { listener.onError(-1, "no ad") }
    }

    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener) {
        main.post {
            listener.onRewardVideoAdLoad(TTRewardVideoAd(slot))
            listener.onRewardVideoCached()
        }
    }

    interface SplashAdListener {
        fun onError(code: Int, message: String?)
        fun onTimeout()
        fun onSplashAdLoad(ad: TTSplashAd?)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String)
        fun onRewardVideoCached()
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd)
    }
}
