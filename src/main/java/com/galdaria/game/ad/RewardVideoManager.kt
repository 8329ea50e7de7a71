/*
 * Loads and shows rewarded video ads through the ad SDK and reports the results to an AdListener.
 * loadAd gets a loader from AdSdkInitializer's manager, so the SDK must already be initialized.
 * RewardVideoLoadListener then stores the ad, attaches a new RewardInteractionListener and shows
 * the ad if asked. A reward is granted only when the ad closes after the SDK has verified it.
 */
package com.galdaria.game.ad

import android.app.Activity
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class RewardVideoManager(val activity: Activity, val listener: AdListener) {
    interface AdListener {
        fun onRewardGranted(type: AdType)
        fun onAdLoaded()
        fun onAdLoadFailed()
    }

    enum class AdType {
        RED_ENVELOPER,
        ACCELERATE_COIN,
        COIN_DOUBLE,
        OFFLINE //离线
    }

    private var rewardVideoAd: TTRewardVideoAd? = null
    /**
     * Read when the ad closes, so it holds whatever type the most recent loadAd set.
     */
    private var adType: AdType = AdType.ACCELERATE_COIN
    private var showImmediately = true

    fun createAdSlot(): AdSlot {
        return AdSlot.Builder().setCodeId("YOUR_CODE_ID")
            .setSupportDeepLink(true)
            .setRewardName("金币").setRewardAmount(3).setUserID("YOUR_USER_ID").setMediaExtra("media_extra")
            .setOrientation(TTAdConstant.VERTICAL).build()
    }

    /**
     * The load is asynchronous and only reaches the listeners later. getAdManager throws
     * RuntimeException if AdSdkInitializer.init has not run.
     */
    fun loadAd(type: AdType, showImmediately: Boolean = true) {
        val mTTAdNative = AdSdkInitializer.getAdManager().createAdNative(activity)
        mTTAdNative.loadRewardVideoAd(createAdSlot(), RewardVideoLoadListener())
        this.adType = type
        this.showImmediately = showImmediately
    }

    /**
     * Does nothing until an ad has loaded. This is the way to show an ad loaded with
     * showImmediately set to false.
     */
    fun showAd() {
        rewardVideoAd?.showRewardVideoAd(activity)
    }

    inner class RewardInteractionListener : TTRewardVideoAd.RewardAdInteractionListener {
        /**
         * Each loaded ad gets a fresh listener, so a verification never carries over to the next
         * ad.
         */
        private var rewardVerified = false
        override fun onAdShow() {}
        override fun onAdVideoBarClick() {}
        override fun onAdClose() {
            if (rewardVerified) listener.onRewardGranted(adType)
        }

        override fun onVideoComplete() {}
        override fun onVideoError() {}
        /**
         * The SDK's verdict is only recorded here. It is acted on in onAdClose.
         */
        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
            rewardVerified = rewardVerify
        }
        override fun onSkippedVideo() {}
    }


    inner class RewardVideoLoadListener : TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, message: String) {
            listener.onAdLoadFailed()
        }

        override fun onRewardVideoCached() {
        }

        /**
         * The stored ad replaces any earlier one, so showAd always plays the latest loaded ad.
         */
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
            Log.e("log", "==========视频缓存完成========")
            rewardVideoAd = ad
            rewardVideoAd?.setRewardAdInteractionListener(RewardInteractionListener())
            listener.onAdLoaded()
            if (showImmediately) rewardVideoAd?.showRewardVideoAd(activity)
        }
    }


}
