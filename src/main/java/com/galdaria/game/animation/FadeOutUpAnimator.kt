/*
 * Animates a view fading from opaque to invisible while it rises by the constructor's distance.
 */
package com.galdaria.game.animation

import android.animation.ObjectAnimator
import android.view.View

import com.daimajia.androidanimations.library.BaseViewAnimator

/**
 * 往上飞，透明度变低
 */
class FadeOutUpAnimator(private val distance: Float): BaseViewAnimator() {
    override fun prepare(view: View) {
        // Both animators run at once, so a distance of 50 lifts the view 50 pixels as alpha
        // reaches 0.
        animatorAgent.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, -distance))
    }
}
