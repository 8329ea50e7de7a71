// Stand-in for the Pangle ad SDK's constants (the ones the app uses).
package com.bytedance.sdk.openadsdk

object TTAdConstant {
    const val VERTICAL = 1
}
