package com.galdaria.game.pages.team

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.j

class TeamPagerAdapter(fm: FragmentManager) :
        j(fm) {
    /**
     * Order must match the tab titles in TeamActivity.
     */
    private val fragmentFlags = listOf("firstTjrListData","secondTjrListData","notActivateTjrListData")
    override fun a(position: Int): Fragment {
        return com.galdaria.game.pages.team.TeamListFragment.newInstance(fragmentFlags[position])
    }

    /**
     * Must equal fragmentFlags.size, or a(position) indexes past the end of the list.
     */
    override fun getCount(): Int {
        return 3
    }



}
