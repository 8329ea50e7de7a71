// Stands in for SuperButton (com.allen.library): a button whose background shape colour can be set.
package com.allen.library

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class SuperButton : AppCompatButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** Fills the background shape with the colour, keeping its corners when it already is a shape. */
    fun setShapeSolidColor(color: Int) = apply {
        val shape = (background as? GradientDrawable)?.mutate() as? GradientDrawable
        if (shape != null) shape.setColor(color) else background = GradientDrawable().apply { setColor(color) }
    }
}
