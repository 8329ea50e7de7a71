/*
 * Shows the menu for choosing a collection method. Tapping the Alipay row opens
 * BindPayTypeActivity with type 2, tapping the WeChat row opens it with type 1, and the toolbar's
 * left icon closes the screen.
 */
package com.galdaria.game.pages.collection

import android.graphics.Color
import android.os.Bundle
import com.allen.library.SuperTextView
import com.jaeger.library.StatusBarUtil
import com.galdaria.nq.R
import com.galdaria.game.base.BaseActivity
import com.galdaria.game.widgets.ToolBarLayout

/**
 * 收款方式管理
 *
 */
class CollectionMoneyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_collection_money

    override fun initViews() {

        findViewById<ToolBarLayout>(R.id.toolbarLayout).setListenerAdapter(object : ToolBarLayout.ListenerAdapter() {
            override fun onLeftImageClick() {
                finish()
            }
        })

        // These numbers must match what BindPayTypeActivity expects: 2 is the Alipay binding and 1
        // is WeChat.
        findViewById<SuperTextView>(R.id.alipayView).setOnSuperTextViewClickListener(object : SuperTextView.OnSuperTextViewClickListener {
            override fun onClickListener(superTextView: SuperTextView) {
                BindPayTypeActivity.start(this@CollectionMoneyActivity, 2)
            }
        })

        findViewById<SuperTextView>(R.id.wechatView).setOnSuperTextViewClickListener(object : SuperTextView.OnSuperTextViewClickListener {
            override fun onClickListener(superTextView: SuperTextView) {
                BindPayTypeActivity.start(this@CollectionMoneyActivity, 1)
            }
        })
    }

    override fun initListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners are attached by calling initViews after the base onCreate returns.
        initViews()
    }

    override fun initBeforeLayout() {
        // Same white status bar with light mode as the bind screen.
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
    }
}
