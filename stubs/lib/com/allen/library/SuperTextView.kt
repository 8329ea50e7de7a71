// Stands in for SuperTextView (com.allen.library): a row with a left icon and left, center and right texts.
package com.allen.library

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class SuperTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val leftIcon = ImageView(context)
    private val leftTopView = text(15f, DARK)
    private val leftView = text(15f, DARK)
    private val leftBottomView = text(13f, GREY)
    private val centerTopView = text(15f, DARK)
    private val centerView = text(15f, DARK)
    private val rightTopView = text(15f, DARK)

    /** The right-hand text (sRightTextString). */
    val rightTextView: AppCompatTextView = text(15f, DARK)

    /** The left icon; it shows from the first time a caller asks for it (to load an image into it). */
    val leftIconIV: ImageView
        get() = leftIcon.apply { visibility = View.VISIBLE }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val margin = dp(10f)
        val a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView)
        val iconWidth = a.getDimensionPixelSize(R.styleable.SuperTextView_sLeftIconWidth, LayoutParams.WRAP_CONTENT)
        val iconHeight = a.getDimensionPixelSize(R.styleable.SuperTextView_sLeftIconHeight, LayoutParams.WRAP_CONTENT)
        leftIcon.setImageDrawable(a.getDrawable(R.styleable.SuperTextView_sLeftIconRes))
        leftIcon.visibility = if (leftIcon.drawable == null) View.GONE else View.VISIBLE
        addView(leftIcon, LayoutParams(iconWidth, iconHeight).apply { marginStart = margin })
        addView(column(Gravity.START, leftTopView, leftView, leftBottomView),
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = margin })
        addView(column(Gravity.CENTER_HORIZONTAL, centerTopView, centerView))
        addView(column(Gravity.END, rightTopView, rightTextView),
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = margin })
        show(leftView, a.getText(R.styleable.SuperTextView_sLeftTextString))
        setLeftTopString(a.getText(R.styleable.SuperTextView_sLeftTopTextString))
        setLeftBottomString(a.getText(R.styleable.SuperTextView_sLeftBottomTextString))
        show(centerView, a.getText(R.styleable.SuperTextView_sCenterTextString))
        setCenterTopString(a.getText(R.styleable.SuperTextView_sCenterTopTextString))
        setRightString(a.getText(R.styleable.SuperTextView_sRightTextString))
        setRightTopString(a.getText(R.styleable.SuperTextView_sRightTopTextString))
        a.recycle()
    }

    fun setLeftTopString(text: CharSequence?) = apply { show(leftTopView, text) }

    fun setLeftBottomString(text: CharSequence?) = apply { show(leftBottomView, text) }

    fun setCenterTopString(text: CharSequence?) = apply { show(centerTopView, text) }

    fun setRightString(text: CharSequence?) = apply { show(rightTextView, text) }

    fun setRightTopString(text: CharSequence?) = apply { show(rightTopView, text) }

    fun setRightTextColor(color: Int) = apply { rightTextView.setTextColor(color) }

    /** A tap on the row calls the listener. */
    fun setOnSuperTextViewClickListener(listener: OnSuperTextViewClickListener?) = apply {
        setOnClickListener(listener?.let { OnClickListener { _ -> it.onClickListener(this) } })
    }

    interface OnSuperTextViewClickListener {
        fun onClickListener(superTextView: SuperTextView)
    }

    private fun text(sizeSp: Float, color: Int) = AppCompatTextView(context).apply {
        textSize = sizeSp
        setTextColor(color)
        visibility = View.GONE
    }

    private fun column(gravity: Int, vararg views: View) = LinearLayout(context).apply {
        orientation = VERTICAL
        this.gravity = gravity
        views.forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
    }

    private fun show(view: TextView, text: CharSequence?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun dp(value: Float) = (value * resources.displayMetrics.density).toInt()

    private companion object {
        const val DARK = 0xFF373737.toInt()
        const val GREY = 0xFF999999.toInt()
    }
}
