/*
 * Shows a dialog with the loading_layout content in a 100 by 100 dp window. The content is set
 * once when the dialog is built, and the size is applied each time it starts.
 */
package com.galdaria.game.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.nq.R

class LoadingDialog(context: Context, theme: Int = android.R.style.Theme_Light_Panel) :
    Dialog(context, theme) {

    companion object {
        fun create(context: Context): LoadingDialog = LoadingDialog(context)
    }

    init {
        initView(context)
    }

    fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null)
        // Neither a touch outside nor the back key closes it, so the code that shows it must call
        // dismiss().
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = window!!
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        // Both sides get the same dp2px result, so the window is square whatever the content
        // measures.
        lp.width = ResourceUtils.dp2px(context, 100f)
        lp.height = ResourceUtils.dp2px(context, 100f)
        window!!.attributes = lp
    }
}
