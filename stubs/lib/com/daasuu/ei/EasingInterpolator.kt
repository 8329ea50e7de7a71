// Stands in for EasingInterpolator (com.daasuu.ei): an Interpolator following an Ease curve.
package com.daasuu.ei

import android.view.animation.Interpolator

class EasingInterpolator(private val ease: Ease) : Interpolator {

    override fun getInterpolation(input: Float): Float = when (ease) {
        Ease.QUAD_IN_OUT -> if (input < 0.5f) 2 * input * input else -1 + (4 - 2 * input) * input
    }
}
