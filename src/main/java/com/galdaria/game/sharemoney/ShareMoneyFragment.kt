/*
 * Shows the share-earnings screen from AssetsViewModel data. initViews starts the asset load and
 * marks the fragment as lazily loaded. initData wires the rules link to a web page.
 * observeViewModel binds assetsLiveData to showAssets, which writes each bean field into its view,
 * and skips binding when checkSessionChanged returns true.
 */
package com.galdaria.game.sharemoney

import android.widget.ProgressBar
import android.widget.TextView
import com.allen.library.SuperTextView
import com.galdaria.nq.R
import com.galdaria.game.base.BaseVMFragment
import com.galdaria.game.bean.AssetsBean
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.webview.WebViewActivity

class ShareMoneyFragment : BaseVMFragment<AssetsViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_share_money
    }

    override fun initViews() {
        viewModel.loadAssets()
        isLazyLoaded = true
    }

    override fun initData() {
        requireView()
            .findViewById<TextView>(R.id.payView)
            .setOnClickListener {
                // Opens baseUrl plus user/play?type=2 in WebViewActivity. context!! throws if the
                // fragment is detached when the click arrives.
                WebViewActivity.start(
                    context!!, ApiService.baseUrl + "user/play?type=2", "玩法规则"
                )
            }
    }

    override fun observeViewModel() {
        if (checkSessionChanged()) return
        // The fragment is the lifecycle owner, so updates arrive only while it is active and stop
        // once it is destroyed.
        viewModel.assetsLiveData.observe(this, { bean: AssetsBean ->
            showAssets(
                bean
            )
        })
    }

    private fun showAssets(bean: AssetsBean) {
        // Views are looked up again on every update. requireView throws if the fragment's view is
        // gone.
        val friendNumberView = requireView().findViewById<TextView>(R.id.friendNumberView)
        friendNumberView.text = "好友人数: ${bean.friendNum}"
        val totalAssetsView = requireView().findViewById<SuperTextView>(R.id.totalAssetsView)
        totalAssetsView.setLeftTopString(bean.dynamicBonusAmount.toString())
        totalAssetsView.setRightTopString(bean.cattleBonusAmount.toString())
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        // The amount is converted with toInt and used directly as the progress value against the
        // bar's max.
        progressBar.progress = bean.unsettlementBonusAmount.toInt()
        val lockPerView = requireView().findViewById<TextView>(R.id.lockPerView)
        lockPerView.text = "已经解锁${bean.lockPer}元,解锁后现金将自动存入钱包,可提现."
        val friendView = requireView().findViewById<SuperTextView>(R.id.friendView)
        friendView.setLeftTopString(bean.bonus.toString())
        friendView.setCenterTopString(bean.firstBonus.toString())
        friendView.setRightTopString(bean.secondBonus.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    /**
     * Has nothing to release. It runs after super.onDestroyView.
     */
    override fun releaseResources() {
    }
}
