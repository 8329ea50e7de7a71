// Stands in for XPopup's BasePopupView (com.lxj.xpopup 1.9.x): a popup laid over the activity's decor view.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo = PopupInfo()
    private var created = false

    /** True from show() until dismiss(): the popup is in the decor view. */
    val isShow: Boolean
        get() = parent != null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK) return@setOnKeyListener false
            if (event.action == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed &&
                popupInfo.xPopupCallback?.onBackPressed() != true
            ) dismiss()
            true
        }
    }

    protected abstract fun getImplLayoutId(): Int

    /** Largest width of the content in px; 0 means no limit. */
    protected open fun getMaxWidth(): Int = 0

    /** Largest height of the content in px; 0 means no limit. */
    protected open fun getMaxHeight(): Int = 0

    /** Runs once, after the impl layout is inflated on the first show(). */
    protected open fun onCreate() {}

    /** Inflates the impl layout; CenterPopupView puts it in a centred box. */
    internal open fun addImplView() {
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
    }

    fun show(): BasePopupView {
        if (isShow) return this
        val decor = findActivity(context)?.window?.decorView as? ViewGroup ?: return this
        // The shadow and content appear at once; XPopup fades the shadow in and animates the
        // content before it calls onShow.
        setBackgroundColor(if (popupInfo.hasShadowBg) 0x7F000000 else Color.TRANSPARENT)
        decor.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (!created) {
            created = true
            addImplView()
            onCreate()
            popupInfo.xPopupCallback?.onCreated()
        }
        popupInfo.xPopupCallback?.beforeShow()
        requestFocus()
        popupInfo.xPopupCallback?.onShow()
        return this
    }

    fun dismiss() {
        val decor = parent as? ViewGroup ?: return
        // Removed at once, with onDismiss straight after; XPopup first plays its dismiss
        // animation.
        decor.removeView(this)
        popupInfo.xPopupCallback?.onDismiss()
    }

    /** Takes every touch the content leaves, so nothing reaches the activity below; a tap outside the content dismisses. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            val bounds = Rect()
            getChildAt(0)?.getHitRect(bounds)
            if (!bounds.contains(event.x.toInt(), event.y.toInt())) dismiss()
        }
        return true
    }

    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
