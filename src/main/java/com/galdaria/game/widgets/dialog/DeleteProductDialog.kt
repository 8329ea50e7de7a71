/*
 * Shows a centred popup with a product's image and coin text taken from a DraggableInfo. The OK
 * button passes that same info to the listener and then dismisses, and the close button only
 * dismisses. The companion show() creates, configures and displays the popup in a single call.
 */
package com.galdaria.game.widgets.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galdaria.game.ImageLoader
import com.galdaria.game.uitls.ScreenUtils
import com.galdaria.game.widgets.drag.DraggableInfo
import com.galdaria.nq.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class DeleteProductDialog(
    context: Context,
    var listener: OnDeleteListener?,
    var draggableInfo: DraggableInfo
) : CenterPopupView(context) {


    /**
     * Width and height are both capped at a third of the screen height, so the bounds are square;
     * for example, a 1920px screen gives at most 640x640.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight(context) / 3
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenHeight(context) / 3
    }

    override fun onCreate() {
        super.onCreate()
        val imageview = findViewById<ImageView>(R.id.productImageView)
        ImageLoader.with(imageview.context).load(draggableInfo.drawableId).into(imageview)
        val textView = findViewById<TextView>(R.id.coinView)
        textView.text = draggableInfo.money
        findViewById<View>(R.id.okView).setOnClickListener {
            // With a null listener, OK just dismisses the popup.
            listener?.onDelete(draggableInfo)
            dismiss()
        }
        findViewById<ImageView>(R.id.closeView).setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_delete_prduct
    }

    interface OnDeleteListener {
        fun onDelete(draggableInfo: DraggableInfo)
    }

    companion object {
        /**
         * Each call builds a new popup, so the listener and info are fixed for that showing.
         */
        fun show(context: Context, listener: OnDeleteListener?, draggableInfo: DraggableInfo) {
            val popup = DeleteProductDialog(context, listener, draggableInfo)
            // asCustom hands the builder's settings to the popup itself, so its return value is
            // not needed before show().
            XPopup.Builder(context)
                .asCustom(popup)
            popup.show()
        }
    }
}
