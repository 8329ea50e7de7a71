/*
 * A text-only tab entry for CommonTabLayout: it returns the given title and 0 for both the
 * selected and unselected icons.
 */
package com.galdaria.game.pages.cash

import com.flyco.tablayout.listener.CustomTabEntity

class CashTabEntity(private val title: String) : CustomTabEntity {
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
