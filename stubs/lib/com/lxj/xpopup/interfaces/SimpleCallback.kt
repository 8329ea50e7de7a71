// Stands in for XPopup's SimpleCallback (com.lxj.xpopup 1.9.x): an XPopupCallback that does nothing by default.
package com.lxj.xpopup.interfaces

open class SimpleCallback : XPopupCallback {
    override fun onCreated() {}
    override fun beforeShow() {}
    override fun onShow() {}
    override fun onDismiss() {}
    override fun onBackPressed(): Boolean = false
}
