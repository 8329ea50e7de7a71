/*
 * Shows a centred XPopup popup with a money string and an OK button, and gives a stored type
 * string back to a listener when the button is pressed. show() builds the popup without a shadow
 * background, fills moneyStr and type, and shows it. onCreate() then puts moneyStr into its text
 * view and wires the button. The button closes the popup and then calls the listener.
 */
package com.galdaria.game.widgets.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galdaria.game.uitls.ScreenUtils
import com.galdaria.nq.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class RedEnvelopesDialog(
    context: Context,
    var onConfirmListener: OnConfirmListener?
) : CenterPopupView(context) {

    companion object {
        fun show(
            context: Context,
            onConfirmListener: RedEnvelopesDialog.OnConfirmListener?,
            money: String,
            type: String
        ) {
            val builder = XPopup.Builder(context)
            builder.hasShadowBg(false)

            val customPopup = RedEnvelopesDialog(context, onConfirmListener)
            // Both fields must be set before the popup is passed on: onCreate() reads moneyStr, and the
            // confirm click reads type.
            customPopup.moneyStr = money
            customPopup.type = type
            builder.asCustom(customPopup)
            customPopup.show()
        }
    }

    private lateinit var moneyView: TextView

    /**
     * The type comes straight from the type field, so it is null unless a caller set it, as show()
     * does.
     */
    fun interface OnConfirmListener {
        fun onConfirm(type: String?)
    }

    /**
     * When this is null, the money view is given null text.
     */
    var moneyStr: String? = null
    var type: String? = null

    override fun getMaxHeight(): Int {
        // Both caps are fractions of the screen width: 80% here and 60% for the width, read again
        // on each call.
        return (ScreenUtils.getScreenWidth(context) * 0.80).toInt()
    }

    override fun getMaxWidth(): Int {
        return (ScreenUtils.getScreenWidth(context) * 0.60).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        moneyView = findViewById(R.id.moneyView)
        moneyView.setText(moneyStr)

        val okView = findViewById<Button>(R.id.okView)
        okView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The popup is dismissed before the listener runs. With a null listener, the
                // button only closes it.
                dismiss()
                onConfirmListener?.onConfirm(type)
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.red_envelopes
    }
}
