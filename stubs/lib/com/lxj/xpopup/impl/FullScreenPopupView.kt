// Stands in for XPopup's FullScreenPopupView (com.lxj.xpopup 1.9.x): a popup whose content fills the screen.
package com.lxj.xpopup.impl

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

abstract class FullScreenPopupView(context: Context) : BasePopupView(context)
