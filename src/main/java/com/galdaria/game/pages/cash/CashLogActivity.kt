/*
 * Withdrawal history screen that pairs a five-tab CommonTabLayout with a ViewPager of
 * CashListFragment pages. Two listeners keep them in step: choosing a tab moves the pager, and
 * swiping the pager selects the matching tab. The toolbar's left image closes the activity.
 */
package com.galdaria.game.pages.cash

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jaeger.library.StatusBarUtil
import com.galdaria.nq.R
import com.galdaria.game.base.BaseActivity
import com.galdaria.game.widgets.ToolBarLayout

class CashLogActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_cash_log

    override fun initBeforeLayout() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun initViews() {
        findViewById<ToolBarLayout>(R.id.toolbarLayout).setListenerAdapter(object :
            ToolBarLayout.ListenerAdapter() {
            override fun onLeftImageClick() {
                finish()
            }
        })
        // The tab order must match CashPagerAdapter positions: the first four tabs map to statuses
        // 0 to 3, and the fifth maps to status 9.
        val mTabEntities = arrayListOf(
            CashTabEntity("全部"), CashTabEntity("待审核"), CashTabEntity("已审核"),
            CashTabEntity("已拒绝"), CashTabEntity("已完成")
        )
        // The cast is needed because setTabData takes ArrayList<CustomTabEntity> while this list
        // is inferred as ArrayList<CashTabEntity>. Generic types are erased at runtime, so the
        // cast succeeds.
        findViewById<CommonTabLayout>(R.id.tabLayout).setTabData(mTabEntities as ArrayList<CustomTabEntity>)
        findViewById<ViewPager>(R.id.viewPager).adapter = CashPagerAdapter(supportFragmentManager)
        findViewById<CommonTabLayout>(R.id.tabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Passing false jumps without the scroll animation. onPageSelected then sets
                // currentTab to the same position, which is harmless.
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position, false)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // This keeps the tab indicator in sync after the user swipes between pages.
                findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = position
            }
        })

    }

    override fun initListeners() {
    }

    companion object {
        /**
         * No extras are passed, so the screen opens on the pager's default first page, the
         * all-records tab.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CashLogActivity::class.java))
        }

    }

}
