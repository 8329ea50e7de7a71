// Stands in for XPopup's OnCancelListener (com.lxj.xpopup 1.9.x).
package com.lxj.xpopup.interfaces

interface OnCancelListener {
    fun onCancel()
}
