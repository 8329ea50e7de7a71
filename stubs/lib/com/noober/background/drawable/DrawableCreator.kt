// Stands in for DrawableCreator (com.noober.background.drawable): shape backgrounds and text colours built in code.
package com.noober.background.drawable

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

class DrawableCreator {

    /**
     * Only Rectangle here; the library's Shape also offers Oval, Line and Ring.
     */
    enum class Shape(val value: Int) {
        Rectangle(GradientDrawable.RECTANGLE)
    }

    class Builder {
        private var shape = Shape.Rectangle
        private var solidColor: Int? = null
        private var cornersRadius = 0f
        private var strokeColor: Int? = null
        private var strokeWidth = 0f
        private var selectedSolidColor: Int? = null
        private var unSelectedSolidColor: Int? = null
        private var selectedStrokeColor: Int? = null
        private var unSelectedStrokeColor: Int? = null
        private var selectedTextColor = Color.BLACK
        private var unSelectedTextColor = Color.BLACK

        fun setShape(shape: Shape) = apply { this.shape = shape }

        fun setSolidColor(color: Int) = apply { solidColor = color }

        fun setCornersRadius(radius: Float) = apply { cornersRadius = radius }

        fun setStrokeColor(color: Int) = apply { strokeColor = color }

        fun setStrokeWidth(width: Float) = apply { strokeWidth = width }

        fun setSelectedSolidColor(selectedColor: Int, unSelectedColor: Int) = apply {
            selectedSolidColor = selectedColor
            unSelectedSolidColor = unSelectedColor
        }

        fun setSelectedStrokeColor(selectedColor: Int, unSelectedColor: Int) = apply {
            selectedStrokeColor = selectedColor
            unSelectedStrokeColor = unSelectedColor
        }

        fun setSelectedTextColor(color: Int) = apply { selectedTextColor = color }

        fun setUnSelectedTextColor(color: Int) = apply { unSelectedTextColor = color }

        /** A shape; with selected colours set, a state list that switches on state_selected. */
        fun build(): Drawable {
            if (selectedSolidColor == null && selectedStrokeColor == null) return shape(solidColor, strokeColor)
            return StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected),
                    shape(selectedSolidColor ?: solidColor, selectedStrokeColor ?: strokeColor))
                addState(intArrayOf(), shape(unSelectedSolidColor ?: solidColor, unSelectedStrokeColor ?: strokeColor))
            }
        }

        fun buildTextColor() = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(selectedTextColor, unSelectedTextColor)
        )

        private fun shape(solid: Int?, stroke: Int?) = GradientDrawable().apply {
            shape = this@Builder.shape.value
            cornerRadius = cornersRadius
            solid?.let { setColor(it) }
            if (stroke != null && strokeWidth > 0) setStroke(strokeWidth.toInt(), stroke)
        }
    }
}
