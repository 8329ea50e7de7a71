/*
 * Builds the settings screen: a white, light-mode status bar, a toolbar whose left image closes
 * it, and rows that open the collection-money screen, the privacy and protocol web pages, and a
 * logout confirmation dialog. It uses MemberViewModel, the same view model type as the member
 * fragment, but only its exitAccount and exitLiveData members.
 */
package com.galdaria.game.pages.member

import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import com.allen.library.CommonTextView
import com.galdaria.game.MoneyService
import com.galdaria.nq.R
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.game.bean.BaseModel
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.login.QuickLoginManager
import com.galdaria.game.pages.collection.CollectionMoneyActivity
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.game.uitls.SpUtils
import com.galdaria.game.uitls.Toaster
import com.galdaria.game.widgets.ToolBarLayout
import com.allen.library.CommonTextView.OnCommonTextViewClickListener
import com.jaeger.library.StatusBarUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * Settings screen. Logout is split: the dialog starts exitAccount, and the observer in initData
 * hides the loading view and clears the session once exitLiveData gets a value.
 */
class SettingActivity: BaseVMActivity<MemberViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initBeforeLayout() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        // Only onLeftImageClick is overridden, so other toolbar events keep the adapter's own
        // behaviour.
        findViewById<ToolBarLayout>(R.id.toolbarLayout).setListenerAdapter(object: ToolBarLayout.ListenerAdapter() {
            override fun onLeftImageClick() {
                finish()
            }
        })
        findViewById<CommonTextView>(R.id.collectionMoneyView).setOnCommonTextViewClickListener(object : OnCommonTextViewClickListener() {
            override fun onCommonTextViewClick() {
                startActivity(Intent(this@SettingActivity, CollectionMoneyActivity::class.java))
            }
        })
        findViewById<CommonTextView>(R.id.privacyView).setOnCommonTextViewClickListener(object: OnCommonTextViewClickListener() {
            override fun onCommonTextViewClick() {
                // The path is appended directly to baseUrl, so the address is only well formed
                // when baseUrl ends with a slash.
                WebViewActivity.launcher.start(this@SettingActivity, ApiService.apiConfig.baseUrl + "user/privacy", "隐私政策")
            }
        })
        findViewById<CommonTextView>(R.id.protocolView).setOnCommonTextViewClickListener(object: OnCommonTextViewClickListener() {
            override fun onCommonTextViewClick() {
                WebViewActivity.launcher.start(this@SettingActivity, ApiService.apiConfig.baseUrl + "user/protocol", "用户协议")
            }
        })
        findViewById<CommonTextView>(R.id.exitView).setOnCommonTextViewClickListener(object: OnCommonTextViewClickListener() {
            override fun onCommonTextViewClick() {
                XPopup.Builder(this@SettingActivity)
                    .asConfirm("提示", "是否要退出当前账号?", "取消", "确定", object : OnConfirmListener {
                        override fun onConfirm() {
                            // The error callback hides this loading view; a successful logout is
                            // handled by the exitLiveData observer, which hides it too.
                            showLoading()
                            // This lambda is passed as exitAccount's error block; a successful
                            // logout does nothing further here.
                            viewModel.exitAccount {
                                hideLoading()
                                Toaster.showToast(this@SettingActivity, "操作错误")
                            }
                        }
                    }, null, false)
                    .show()
            }
        })
    }

    override fun initData() {
        // Logged out: forget the saved session
        viewModel.exitLiveData.observe(this, Observer<BaseModel> {
            // The reply is not inspected, so any value set on exitLiveData is treated as a
            // completed logout.
            hideLoading()
            SpUtils.getInstance().remove("session_id")
            // Only when initSdk returns zero or more is the money service stopped and a new login
            // token requested; a negative result leaves the session cleared while the service
            // keeps running.
            if (QuickLoginManager.initSdk(this) >= 0) {
                stopService(Intent(this, MoneyService::class.java))
                QuickLoginManager.requestLoginToken()
            }
        })
    }

    override fun initListeners() {
    }
}
