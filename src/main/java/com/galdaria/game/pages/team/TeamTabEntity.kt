/*
 * A text-only tab for CommonTabLayout: it returns the given title and 0 for both icon resources.
 */
package com.galdaria.game.pages.team

import com.flyco.tablayout.listener.CustomTabEntity

class TeamTabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return 0
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }

}
