/*
 * A toolbar of fixed height with a back image on the left, optional left text beside it, a title
 * centred in the bar and optional right text. initAttributes builds every child from styled
 * attributes and adds them in one pass. Taps on the left image and the left text come to onClick,
 * which tells them apart by view id and forwards them to the listener set through
 * setListenerAdapter. The right text, when present, takes its own click listener through
 * setRightViewClick.
 */
package com.galdaria.game.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galdaria.nq.R.styleable
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.nq.R

class ToolBarLayout : RelativeLayout, View.OnClickListener {
    /**
     * Builds the bar from defaults only: a back image, no left text, an empty title and no right
     * text.
     */
    constructor(context: Context?) : super(context) {
        initAttributes(getContext(), null)
    }

    /**
     * Set to 50 dp in pixels; it is both the left image's width and the bar's fixed measured
     * height.
     */
    private var barHeight = 0

    private lateinit var leftImageView: ImageView
    private lateinit var leftTextView: TextView
    private lateinit var centerTextView: TextView

    /**
     * Stays null unless barRightText is set, so setRightViewClick then does nothing.
     */
    private var rightTextView: TextView? = null

    private var clickListener: OnToolBarClickListener? = null

    private var showLeftImage = true

    /**
     * Each call creates and adds a new set of child views; every constructor calls it once.
     */
    fun initAttributes(context: Context, attrs: AttributeSet?) {
        barHeight = ResourceUtils.dp2px(context, 50f)

        val imageView = ImageView(context)
        // The id serves both as the anchor for the left text's RIGHT_OF rule and as the key
        // onClick uses to dispatch taps.
        imageView.id = R.id.left_image_id
        val layoutParams = LayoutParams(barHeight, LayoutParams.MATCH_PARENT)
        layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE)
        imageView.layoutParams = layoutParams
        leftImageView = imageView

        val leftTextView = TextView(context)
        leftTextView.id = R.id.left_text_id
        leftTextView.gravity = Gravity.CENTER
        // Hidden unless barLeftText supplies text.
        leftTextView.visibility = View.GONE
        val leftTextLayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
        )
        leftTextLayoutParams.addRule(RIGHT_OF, R.id.left_image_id)
        leftTextView.layoutParams = leftTextLayoutParams
        leftTextView.setOnClickListener(this)
        this.leftTextView = leftTextView

        val array = context.obtainStyledAttributes(attrs, styleable.ToolBarLayout)
        val textColor = array.getColor(styleable.ToolBarLayout_barTextColor,
                Color.BLACK)
        val leftText = array.getString(styleable.ToolBarLayout_barLeftText)
        if (leftText != null) {
            this.leftTextView.text = leftText
            this.leftTextView.visibility = View.VISIBLE
        }
        // Falls back to the app's back drawable when no barBackImage is given.
        val backImage = if (array.hasValue(styleable.ToolBarLayout_barBackImage)) {
            array.getDrawable(styleable.ToolBarLayout_barBackImage)
        } else {
            ContextCompat.getDrawable(context, R.drawable.back)
        }
        showLeftImage = array.getBoolean(styleable.ToolBarLayout_barShowLeftImage, true)
        leftImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        leftImageView.setImageDrawable(backImage)
        leftImageView.setOnClickListener(this)
        // showLeftImage defaults to true, so the image is hidden only when the attribute is set to
        // false.
        leftImageView.visibility = if (showLeftImage) View.VISIBLE else View.GONE

        //center
        val title = array.getString(styleable.ToolBarLayout_barTitle)
        val centerTextView = TextView(context)
        val centerTextViewLayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        // The title is centred in the whole bar, regardless of the widths of the side views.
        centerTextViewLayoutParams.addRule(CENTER_IN_PARENT, TRUE)
        centerTextView.text = title
        centerTextView.layoutParams = centerTextViewLayoutParams
        // The title and the right text share barTextColor, which defaults to black; the left text
        // keeps TextView's default color.
        centerTextView.setTextColor(textColor)
        this.centerTextView = centerTextView
        ///right
        if (array.hasValue(styleable.ToolBarLayout_barRightText)) {
            val rightText = array.getString(styleable.ToolBarLayout_barRightText)
            rightTextView = TextView(context)
            val rightTextLayoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
            )
            rightTextLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE)
            rightTextView?.text = rightText
            rightTextView?.layoutParams = rightTextLayoutParams
            rightTextView?.gravity = Gravity.CENTER
            // Adds 5 dp of right padding so the text does not touch the bar's edge.
            rightTextView?.setPadding(0, 0, ResourceUtils.dp2px(context, 5f), 0)
            rightTextView?.setTextColor(textColor)
        }
        array.recycle()

        //add child view
        addView(leftImageView)
        addView(leftTextView)
        addView(centerTextView)
        rightTextView?.let { addView(it) }
    }

    /**
     * The right text never gets this listener, so its taps only reach the listener set through
     * setRightViewClick.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.left_image_id -> {
                if (clickListener != null) {
                    clickListener?.onLeftImageClick()
                }
            }
            R.id.left_text_id -> {
                if (clickListener != null) {
                    clickListener?.onLeftTextClick()
                }
            }
        }
    }

    interface OnToolBarClickListener {
        fun onLeftImageClick()
        fun onLeftTextClick()
    }

    /**
     * Supplies an empty onLeftTextClick so that subclasses only have to implement
     * onLeftImageClick.
     */
    abstract class ListenerAdapter : OnToolBarClickListener {
        override fun onLeftTextClick() {
        }
    }

    /**
     * Only a ListenerAdapter is accepted, so a plain OnToolBarClickListener cannot be set here.
     */
    fun setListenerAdapter(listenerAdapter: ListenerAdapter) {
        clickListener = listenerAdapter
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //高度固定
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY))
    }

    fun setRightViewClick(listener: OnClickListener) {
        rightTextView?.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        centerTextView?.text = title
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * The context may be null here, so attributes are read from the context the superclass stored.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(getContext(), attrs)
    }

}
