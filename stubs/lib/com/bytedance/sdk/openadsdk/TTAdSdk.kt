// Stand-in for the Pangle ad SDK's entry point (no ad network here): checks the config, hands out the manager.
package com.bytedance.sdk.openadsdk

import android.content.Context

object TTAdSdk {
    private var manager: TTAdManager? = null

    fun init(context: Context, config: TTAdConfig) {
        require(!config.appId.isNullOrEmpty()) { "TTAdConfig has no appId" }
        manager = TTAdManager()
    }

    fun getAdManager(): TTAdManager = manager ?: throw IllegalStateException("TTAdSdk.init was not called")
}
