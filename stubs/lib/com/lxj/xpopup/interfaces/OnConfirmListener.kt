// Stands in for XPopup's OnConfirmListener (com.lxj.xpopup 1.9.x).
package com.lxj.xpopup.interfaces

interface OnConfirmListener {
    fun onConfirm()
}
