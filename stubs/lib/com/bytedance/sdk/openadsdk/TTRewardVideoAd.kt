// Stand-in for a loaded Pangle reward video: "playing" it runs show, complete, reward and close on the main looper
// (show, skip and close when a test has set skipNext).
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.os.Handler
import android.os.Looper

class TTRewardVideoAd internal constructor(private val slot: AdSlot) {
    companion object {
        /** Set by a test's own call: the user skips the next video shown. */
        var skipNext = false
    }

    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener?) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity?) {
        val skipped = skipNext.also { skipNext = false }
        Handler(Looper.getMainLooper()).post {
            listener?.run {
                onAdShow()
                if (skipped) onSkippedVideo() else {
                    onVideoComplete()
                    onRewardVerify(true, slot.rewardAmount, slot.rewardName)
                }
                onAdClose()
            }
        }
    }

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String)
        fun onSkippedVideo()
    }
}
