/*
 * Makes a view briefly swell to 120% size and shrink back, scaling both axes together so its
 * proportions stay the same.
 */
package com.galdaria.game.animation

import android.animation.ObjectAnimator
import android.view.View

import com.daimajia.androidanimations.library.BaseViewAnimator

class PulseAnimator : BaseViewAnimator() {
    override fun prepare(target: View) {
        animatorAgent.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.2f, 1f)
        )
    }
}
