/*
 * Shows a list of tujian entries. It styles the status bar, makes the toolbar's left icon close
 * the screen and attaches TuJianAdapter to the list. It then asks TuJianViewModel to load index
 * data and fills the adapter from the tujian part of each homeIndexData value.
 */
package com.galdaria.game.pages.tujian

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.galdaria.nq.R
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.game.decoration.ListDividerDecoration
import com.galdaria.game.widgets.ToolBarLayout
import com.jaeger.library.StatusBarUtil

class TuJianActivity : BaseVMActivity<TuJianViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tu_jian
    }

    private val adapter: TuJianAdapter by lazy { TuJianAdapter() }

    override fun initBeforeLayout() {
        // Alpha 0 keeps the bar solid white, and light mode gives it dark icons so they stay
        // visible on it.
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        findViewById<ToolBarLayout>(R.id.toolbarLayout).setListenerAdapter(object :
            ToolBarLayout.ListenerAdapter() {
            override fun onLeftImageClick() {
                finish()
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            ListDividerDecoration(
                this
            )
        )
    }

    override fun initData() {
        viewModel.homeIndexData.observe(this) {
            // addData appends, so each new value adds its entries after those already shown.
            adapter.addData(it.tujian)
        }
    }

    override fun initListeners() {
        viewModel.loadIndexData()
    }

}
