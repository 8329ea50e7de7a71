/*
 * Builds a menu tile from styled attributes: an icon that fills the frame above an 8dp bottom
 * margin, and a small centred caption pinned to the bottom edge. After the frame measures its
 * children, onMeasure makes the icon square at its smaller side. onSizeChanged then uses that
 * squared width as the corner radius of a white background behind the icon. Only the caption can
 * change after construction, through setTitle.
 */
package com.galdaria.game.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.galdaria.game.ImageLoader
import com.galdaria.nq.R.styleable
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.nq.R
import com.noober.background.drawable.DrawableCreator

class TopMenuView : FrameLayout {
    /**
     * With null attributes, init reads only the defaults: the launcher icon and a null caption.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }
    /**
     * Every constructor builds the children; the lateinit imageView and textView are assigned
     * nowhere else.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    private lateinit var imageView: ImageView
    private lateinit var textView: TextView

    private fun init(context: Context, attributeSet: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attributeSet, styleable.TopMenuView)
        // The icon falls back to the launcher icon when unset; the caption may be null.
        val resId = typedArray.getResourceId(styleable.TopMenuView_menuIcon, R.mipmap.ic_launcher)
        // This local shadows the field until it is assigned to the field below.
        val imageView = ImageView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.bottomMargin = ResourceUtils.dp2px(context, 8f)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        val dp5 = ResourceUtils.dp2px(context, 5f)
        imageView.setPadding(dp5, dp5, dp5, dp5)
        imageView.layoutParams = layoutParams
        // The resource is shown at once, and the loader below replaces it with a circle-cropped
        // bitmap when it finishes.
        imageView.setImageResource(resId)
        ImageLoader.with(context).asBitmap().load(resId).apply(RequestOptions.circleCropTransform()).into(imageView)
        this.imageView = imageView
        val title = typedArray.getString(styleable.TopMenuView_menuTitle)
        val textView = TextView(context)
        val textLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        textLayoutParams.gravity = Gravity.BOTTOM
        textView.layoutParams = textLayoutParams
        textView.gravity = Gravity.CENTER
        textView.textSize = 10f
        textView.text = title
        this.textView = textView
        // Must follow the last attribute read (the title), since the array cannot be read after
        // recycling.
        typedArray.recycle()
        addView(this.imageView)
        addView(this.textView)

    }

    /**
     * The icon is re-measured exactly square at its smaller side, so a measured 80x100 becomes
     * 80x80; the centre-horizontal gravity then centres it, and the frame's own size stays as
     * measured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val min = Math.min(imageView.measuredWidth, imageView.measuredHeight)
        val spec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY)
        imageView.measure(spec, spec)
    }

    /**
     * Runs after measurement, so the radius equals the squared icon's side; the background is
     * rebuilt only when the frame's size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        imageView.background = createBackground(imageView.measuredWidth.toFloat())
    }

    /**
     * A null value keeps the current caption, while an empty string clears it.
     */
    fun setTitle(str: String?) {
        str?.let { textView.text = str }
    }

    private fun createBackground(radius: Float): Drawable {
        return DrawableCreator.Builder()
            .setSolidColor(Color.WHITE)
            .setCornersRadius(radius)
            .setShape(DrawableCreator.Shape.Rectangle)
            .build()
    }
}
