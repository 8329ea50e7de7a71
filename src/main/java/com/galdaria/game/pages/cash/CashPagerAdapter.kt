/*
 * Supplies the five CashListFragment pages and turns each position into a status. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches onResume and makes a
 * request.
 */
package com.galdaria.game.pages.cash

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CashPagerAdapter(fm: FragmentManager, behavior: Int = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) :
    FragmentPagerAdapter(fm, behavior) {
    override fun getItem(position: Int): Fragment {
        // Positions 0 to 3 pass through unchanged, while position 4 becomes status 9.
        return CashListFragment.newInstance(if (position > 3) 9 else position)
    }

    override fun getCount(): Int {
        return 5
    }
}
