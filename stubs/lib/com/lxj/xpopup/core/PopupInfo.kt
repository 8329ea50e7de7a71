// Stands in for XPopup's PopupInfo (com.lxj.xpopup 1.9.x): the settings a popup gets from XPopup.Builder.
package com.lxj.xpopup.core

import com.lxj.xpopup.interfaces.XPopupCallback

class PopupInfo {
    var dismissOnBackPressed = true
    var dismissOnTouchOutside = true
    var hasShadowBg = true
    var xPopupCallback: XPopupCallback? = null
}
