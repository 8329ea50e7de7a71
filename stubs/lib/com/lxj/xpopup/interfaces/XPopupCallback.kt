// Stands in for XPopup's XPopupCallback (com.lxj.xpopup 1.9.x): what a popup reports through its life.
package com.lxj.xpopup.interfaces

interface XPopupCallback {
    fun onCreated()
    fun beforeShow()
    fun onShow()
    fun onDismiss()

    /** True when the callback has handled Back itself, so the popup stays. */
    fun onBackPressed(): Boolean
}
