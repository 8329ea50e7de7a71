/*
 * Checks the main screen's three tabs. For each tab it checks the title's selected and default
 * text colors, checks the icon's normal and selected drawable resources, and then selects the tab
 * to confirm that its fragment is shown under the tag "tab_" plus its index. Tabs are found by
 * title text, and the icon is looked up in the title's parent view.
 */
package com.galdaria.game.login

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTabHost
import com.galdaria.game.AppTest
import com.galdaria.game.MainActivity
import com.galdaria.game.home.HomeFragment
import com.galdaria.game.pages.member.MemberFragment
import com.galdaria.game.sharemoney.ShareMoneyFragment
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Expected values for one tab: its title, its icon resources for the normal and pressed states,
 * and the fragment class it shows.
 */
private class Tab(val name: String, val normal: Int, val pressed: Int, val fragment: Class<*>)

/** Job 4: the main screen's three tabs. */
class MainScreenTest : AppTest() {
    @Test
    fun theThreeTabsShowTheirFragments() {
        loggedIn()
        val main = launch(MainActivity::class.java)
        val host = main.findViewById<FragmentTabHost>(R.id.tabhost)
        val tabs = listOf(Tab("主页", R.drawable.home_normal, R.drawable.home_press, HomeFragment::class.java),
            Tab("牛圈", R.drawable.tab2_normal, R.drawable.tab2_press, ShareMoneyFragment::class.java),
            Tab("我的", R.drawable.tab3_normal, R.drawable.tab3_press, MemberFragment::class.java))
        // This state set is used both to read the title's selected color and to push the icon
        // drawable into its selected state.
        val selected = intArrayOf(android.R.attr.state_selected)
        for ((index, tab) in tabs.withIndex()) {
            val title = viewWithText(main, tab.name) as TextView
            assertEquals(Color.parseColor("#F2484F"), title.textColors.getColorForState(selected, 0))
            assertEquals(Color.parseColor("#121212"), title.textColors.defaultColor)
            val icon = (title.parent as View).findViewById<ImageView>(R.id.ivTabIcon).drawable
            // current gives the state-list drawable's active child, and the shadow reports the
            // resource that child was built from.
            assertEquals(tab.normal, shadowOf(icon.current).createdFromResId)
            icon.state = selected
            assertEquals(tab.pressed, shadowOf(icon.current).createdFromResId)
            host.currentTab = index
            settle()
            // The tag follows the tab index, e.g. "tab_1" for the second tab, and it must exist
            // once the tab is selected.
            val fragment = main.supportFragmentManager.findFragmentByTag("tab_$index")!!
            assertEquals(tab.fragment, fragment.javaClass)
            assertTrue(fragment.isVisible)
        }
    }
}
