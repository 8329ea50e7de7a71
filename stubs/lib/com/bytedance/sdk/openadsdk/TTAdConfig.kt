// Stand-in for the Pangle ad SDK's init options; with no ads to show, only the app id is kept (init checks it).
package com.bytedance.sdk.openadsdk

class TTAdConfig private constructor(val appId: String?) {

    class Builder {
        private var appId: String? = null

        fun appId(appId: String) = apply { this.appId = appId }
        fun appName(appName: String) = this
        fun useTextureView(use: Boolean) = this
        fun titleBarTheme(theme: Int) = this
        fun allowShowNotify(allow: Boolean) = this
        fun allowShowPageWhenScreenLock(allow: Boolean) = this
        fun debug(debug: Boolean) = this
        fun directDownloadNetworkType(vararg types: Int) = this
        fun supportMultiProcess(support: Boolean) = this
        fun needClearTaskReset(vararg activities: String) = this
        fun build() = TTAdConfig(appId)
    }
}
