// Stands in for XPopup's ConfirmPopupView (com.lxj.xpopup 1.9.x): title, message, cancel and confirm buttons.
package com.lxj.xpopup.impl

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.R
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class ConfirmPopupView(context: Context) : CenterPopupView(context) {
    internal var title: CharSequence? = null
    internal var content: CharSequence? = null
    internal var cancelText: CharSequence? = null
    internal var confirmText: CharSequence? = null
    internal var confirmListener: OnConfirmListener? = null
    internal var cancelListener: OnCancelListener? = null
    private var isHideCancel = false

    override fun getImplLayoutId() = R.layout._xpopup_center_impl_confirm

    override fun onCreate() {
        super.onCreate()
        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_content).text = content
        val cancelView = findViewById<TextView>(R.id.tv_cancel)
        cancelText?.let { cancelView.text = it }
        if (isHideCancel) cancelView.visibility = View.GONE
        cancelView.setOnClickListener {
            cancelListener?.onCancel()
            dismiss()
        }
        val confirmView = findViewById<TextView>(R.id.tv_confirm)
        confirmText?.let { confirmView.text = it }
        // Confirm always dismisses in this stub, whereas XPopup's ConfirmPopupView calls dismiss
        // after onConfirm only while the popup's autoDismiss setting is on, which is the default.
        confirmView.setOnClickListener {
            confirmListener?.onConfirm()
            dismiss()
        }
    }

    fun hideCancelBtn() {
        isHideCancel = true
        findViewById<View>(R.id.tv_cancel)?.visibility = View.GONE
    }
}
