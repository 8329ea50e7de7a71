/*
 * Builds a vertical, centred column holding an image, a fixed-height spacer and a text label, all
 * taken from styled attributes. The views are created and added in one pass inside initAttributes,
 * in top-to-bottom order.
 */
package com.galdaria.game.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.galdaria.nq.R.styleable
import com.galdaria.game.uitls.ResourceUtils

class ImageText : LinearLayout {
    /**
     * This constructor does not call initAttributes, so the view it creates has no children.
     */
    constructor(context: Context) : super(context)

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val array = context.obtainStyledAttributes(attrs, styleable.ImageText)
        // The value is -1 when no imageSrc attribute is given, and it is passed on unchanged to
        // setImageResource.
        val headImage = array.getResourceId(styleable.ImageText_imageSrc, -1)
        val text = array.getString(styleable.ImageText_imageTitle)
        // The gap defaults to 3 dp, converted to pixels.
        val space = array.getDimensionPixelSize(styleable.ImageText_imageSpace, ResourceUtils.dp2px(context, 3f))

        /**image*/
        val imageView = ImageView(context)
        val imageViewLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        imageViewLayoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = imageViewLayoutParams
        imageView.setImageResource(headImage)

        /**text*/
        val textView = TextView(context)
        val textViewLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textViewLayoutParams.gravity = Gravity.CENTER
        textView.layoutParams = textViewLayoutParams
        textView.text = text

        /**space*/
        val spaceView = Space(context)
        // The spacer is as wide as the parent and space pixels tall, and that height makes the gap
        // between the image and the text.
        spaceView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, space)

        array.recycle()

        // The order in which views are added is the display order: image, spacer, text.
        addView(imageView)
        addView(spaceView)
        addView(textView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs)
    }
}
