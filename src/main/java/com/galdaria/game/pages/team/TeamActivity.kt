/*
 * Hosts the team screen: a tab bar with three titled tabs above a ViewPager, where
 * TeamPagerAdapter makes one TeamListFragment per page. Tapping a tab moves the pager, and swiping
 * a page moves the selected tab, so both stay on the same index. The tab order must match the
 * adapter's flag order: first, second, then not activated.
 */
package com.galdaria.game.pages.team

import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galdaria.game.base.BaseVMActivity
import com.galdaria.nq.R
import com.jaeger.library.StatusBarUtil

class TeamActivity : BaseVMActivity<TeamViewModel>() {
    /**
     * Positions 0, 1 and 2 here pair with the adapter's firstTjrListData, secondTjrListData and
     * notActivateTjrListData pages.
     */
    private val tabEntities = mutableListOf(
            TeamTabEntity("好友"),
            TeamTabEntity("扩散好友"),
            TeamTabEntity("未激活")
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_team
    }

    override fun initData() {
    }

    override fun initListeners() {

    }

    override fun initViews() {
        // On the JVM mutableListOf returns a java.util.ArrayList, which is why this cast succeeds.
        findViewById<CommonTabLayout>(R.id.tabLayout).setTabData(tabEntities as ArrayList<CustomTabEntity>)

        findViewById<CommonTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<ViewPager>(R.id.viewPager).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })


        findViewById<ViewPager>(R.id.viewPager).adapter = TeamPagerAdapter(supportFragmentManager)

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = position
                    }
                })
    }

    override fun initBeforeLayout() {
        // The status bar is set to white with alpha 0, then light mode makes its icons draw dark
        // so they stay visible on the white background.
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
    }
}
