// Stand-in for a loaded Pangle splash ad; the stand-in loader never fills one.
package com.bytedance.sdk.openadsdk

import android.view.View

interface TTSplashAd {
    val splashView: View?

    fun setSplashInteractionListener(listener: AdInteractionListener)

    interface AdInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onAdSkip()
        fun onAdTimeOver()
    }
}
