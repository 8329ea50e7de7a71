package com.galdaria.game.pages.team

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TeamPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
    /**
     * Order must match the tab titles in TeamActivity.
     */
    private val fragmentFlags = listOf("firstTjrListData","secondTjrListData","notActivateTjrListData")
    override fun getItem(position: Int): Fragment {
        return TeamListFragment.newInstance(fragmentFlags[position])
    }

    /**
     * Must equal fragmentFlags.size, or getItem(position) indexes past the end of the list.
     */
    override fun getCount(): Int {
        return 3
    }



}
