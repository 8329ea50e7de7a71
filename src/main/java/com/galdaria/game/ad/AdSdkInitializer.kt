/*
 * Sets up the TTAdSdk once and hands out its ad manager. init ignores a null context. initSdk runs
 * TTAdSdk.init behind a flag. getAdManager throws until that has happened, so init must run before
 * any ad is requested.
 */
package com.galdaria.game.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

object AdSdkInitializer {
    private var initialized = false
    fun getAdManager(): TTAdManager {
        if (!initialized) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        return TTAdSdk.getAdManager()
    }

    fun init(context: Context?) {
        if (context != null) {
            initSdk(context)
        }
    }

    // 接入网盟广告sdk的初始化操作
    private fun initSdk(context: Context) {
        // The flag turns repeated init calls into no-ops. It is set only after TTAdSdk.init
        // returns, so a throwing init leaves it false.
        if (!initialized) {
            TTAdSdk.init(context, buildConfig())
            initialized = true
        }
    }

    private fun buildConfig(): TTAdConfig {
        return TTAdConfig.Builder()
            .appId("YOUR_APP_ID")
            .useTextureView(true)
            .appName("牛气冲天")
            .titleBarTheme(1)
            .allowShowNotify(false)
            .allowShowPageWhenScreenLock(false)
            .debug(false)
            .directDownloadNetworkType(4, 3)
            .supportMultiProcess(true)
            .needClearTaskReset()
            .build()
    }
}
