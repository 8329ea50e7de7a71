// Stand-in for the Pangle ad SDK's manager: makes ad loaders; asks for no permission, as no ad here needs one.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdManager internal constructor() {

    fun createAdNative(context: Context) = TTAdNative()

    fun requestPermissionIfNecessary(context: Context?) {}
}
