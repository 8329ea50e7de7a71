/*
 * Shows a leaderboard with a two-tab switch. The view model loads type "1" at start, and type
 * position+1 each time a tab is selected. Every list it posts to rankingData replaces the
 * adapter's rows. The status bar and the tab titles are set up in onCreate, after the base call.
 */
package com.galdaria.game.pages.ranking

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jaeger.library.StatusBarUtil
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.nq.R
import kotlinx.android.synthetic.main.activity_order.*

class RankingActivity : BaseVMActivity<RankingViewModel>(){


    private val tabTitles = arrayOf("资产","收益")
    private val adapter by lazy {
        RankingAdapter(R.layout.order_item_layout)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initViews() {

        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        recyclerView.adapter = adapter
        segmentTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab 0 requests type "1" and tab 1 requests type "2", so the first tab matches
                // the load started in initListeners.
                viewModel.loadRanking("${position+1}")
                titleNameView.text = if (position == 0) "总资产" else "总收益"
            }

            override fun onTabReselect(position: Int) {}
        })

        backView.setOnClickListener { finish() }
    }

    override fun initData() {

        viewModel.rankingData.observe(this,{
            // A failed load posts an empty list, which clears the rows here.
            adapter.setNewInstance(it.toMutableList())
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageView(this,0,marginStatusLayout)
        StatusBarUtil.setLightMode(this)
        segmentTabLayout.setTabData(tabTitles)
    }

    override fun initListeners() {
        viewModel.loadRanking("1")
    }


}
