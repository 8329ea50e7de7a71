// Stand-in for the Pangle ad request; keeps what the stand-in ads use (code id, reward name and amount).
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(val codeId: String?, val rewardName: String, val rewardAmount: Int) {

    class Builder {
        private var codeId: String? = null
        private var rewardName = ""
        private var rewardAmount = 0

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setRewardName(name: String) = apply { rewardName = name }
        fun setRewardAmount(amount: Int) = apply { rewardAmount = amount }
        fun setSupportDeepLink(support: Boolean) = this
        fun setUserID(userId: String) = this
        fun setMediaExtra(extra: String) = this
        fun setOrientation(orientation: Int) = this
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun build() = AdSlot(codeId, rewardName, rewardAmount)
    }
}
