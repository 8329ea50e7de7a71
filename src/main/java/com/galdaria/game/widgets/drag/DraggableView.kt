/*
 * Builds a transparent frame holding an image, a level badge at the bottom right and a money
 * label, all drawn from a DraggableInfo. The child views are lateinit, so createView() or init()
 * must run before any other method. activate() and deactivate() set the show flag and the
 * visibility, and update() does this and then pushes new image, level and money values to the
 * views. The first activation waits a random countdown before any effects. After that, the image
 * pulses and the money label runs FadeOutUpAnimator, and each animation is restarted by a
 * RepeatingAnimatorListener after it ends.
 */
package com.galdaria.game.widgets.drag

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.galdaria.game.animation.FadeOutUpAnimator
import com.galdaria.game.uitls.BigDecimalUtils
import com.galdaria.game.uitls.CountDown
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.nq.R
import com.noober.background.drawable.DrawableCreator
import java.math.BigDecimal

class DraggableView(var draggableInfo: DraggableInfo, context: Context) : FrameLayout(context) {

    companion object {
        /**
         * refreshViews uses it as the money multiplier, and RepeatingAnimatorListener uses it as
         * the restart delay in seconds. Only this class can change it.
         */
        var maxLevel = 4
            private set

        fun createView(context: Context, draggableInfo: DraggableInfo): DraggableView {
            return DraggableView(draggableInfo, context).apply {
                init(context)
            }
        }
    }

    private var timer: CountDown? = null
    /**
     * Picked once per view in init, from 1000 to 3000 ms inclusive, as the length of the first
     * countdown.
     */
    private var randomDelay: Long = 0

    private lateinit var imageView: ImageView
    private lateinit var moneyTextView: TextView
    private lateinit var levelView: TextView

    private var pulseAnimation : YoYo.YoYoString? = null
    private var moneyAnimation : YoYo.YoYoString? = null
    /**
     * Every listener made for either animation is kept here so that stopAnimations can cancel its
     * pending restart.
     */
    private val restartListeners = mutableListOf<RepeatingAnimatorListener>()

    fun init(context: Context) {
        randomDelay = (1000L..3000L).random()

        // Visibility follows the stored flag, but no effects start here; they begin on the first
        // activate().
        setVisible(draggableInfo.show)
        setBackgroundColor(Color.TRANSPARENT)

        imageView = ImageView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            setImageResource(draggableInfo.drawableId)
        }

        levelView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
            }
            setPadding(
                ResourceUtils.dp2px(context, 8f),
                0,
                ResourceUtils.dp2px(context, 8f),
                0
            )
            background = createBackground(context)
            textSize = 12f
            setTextColor(Color.WHITE)
            text = draggableInfo.levelNumber
        }

        moneyTextView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }

            setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.small_money), null, null, null)
            compoundDrawablePadding = ResourceUtils.dp2px(context, 5f)

            textSize = 13f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.level_backgour_color
                )
            )
            // The first label shows the raw money with a plus sign. refreshViews later replaces it
            // with the multiplied, abbreviated value and no sign.
            text = "+ " + draggableInfo.money
        }

        addView(imageView)
        addView(levelView)
        addView(moneyTextView)
    }

    private fun createBackground(context: Context): Drawable = DrawableCreator.Builder()
        .setSolidColor(ContextCompat.getColor(context, R.color.level_backgour_color))
        .setCornersRadius(ResourceUtils.dp2px(context, 8f).toFloat()).build()

    fun deactivate() {
        draggableInfo.show = false
        setVisible(false)
        // The timer is cancelled but kept, so the next activate() animates at once instead of
        // counting down again.
        timer?.cancel()
        stopAnimations()
    }

    fun setVisible(visible: Boolean) {
        setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    fun activate() {
        draggableInfo.show = true
        setVisible(true)
        playEffects()
    }

    fun update(show: Boolean, newDrawableId: Int, levelNumber: String, money: String) {
        // Visibility and effects switch first. The new values are then stored in draggableInfo and
        // pushed to the views.
        if (show) activate() else deactivate()
        draggableInfo.drawableId = newDrawableId
        draggableInfo.levelNumber = levelNumber
        draggableInfo.money = money

        refreshViews()
    }

    // Abbreviates large amounts with a unit suffix
    private fun formatMoney(bigDecimal: BigDecimal): String {
        var moneyString = bigDecimal.toString()
        // Thresholds are checked from largest to smallest, and the first match wins. For example,
        // 1500000 fails the three larger tests and becomes divide2("1500000", "1000000") followed
        // by " m". Below 1000, the plain toString() is returned.
        when {
            bigDecimal >= BigDecimal("1000000000000000000") ->
                moneyString = "${BigDecimalUtils.divide2(moneyString, "1000000000000000000")} 1aa"
            bigDecimal >= BigDecimal("1000000000000000") ->
                moneyString = "${BigDecimalUtils.divide2(moneyString, "1000000000000000")} aa"
            bigDecimal >= BigDecimal("1000000000000") ->
                moneyString = "${BigDecimalUtils.divide2(moneyString, "1000000000000")} t"
            bigDecimal >= BigDecimal("1000000000") ->
                moneyString = "${BigDecimalUtils.divide2(moneyString, "1000000000")} b"
            bigDecimal >= BigDecimal("1000000") ->
                moneyString = "${BigDecimalUtils.divide2(moneyString, "1000000")} m"
            bigDecimal >= BigDecimal("1000") ->
                moneyString = "${BigDecimalUtils.divide2(moneyString, "1000")} k"
        }
        return moneyString
    }

    private fun refreshViews() {
        with(imageView) {
            setImageResource(draggableInfo.drawableId)
        }

        with(levelView) {
            text = draggableInfo.levelNumber
        }

        with(moneyTextView) {
            // The stored money is scaled before it is formatted. For example, "300" with maxLevel
            // 4 gives 1200, which formatMoney shows as divide2("1200", "1000") followed by " k".
            val money = BigDecimalUtils.multiply2(draggableInfo.money, maxLevel.toString())
            text = formatMoney(money)
        }
    }

    private fun playEffects() {
        // The first activation has no timer yet, so it only starts the countdown. Its onFinish
        // calls back here, and with the timer now set, the animations start. Later activations
        // stop the running ones and animate at once because the timer is never cleared.
        timer?.let {
            stopAnimations()
            startPulse()
            startMoneyAnimation()
        } ?: run { startCountdown() }
    }

    private fun startCountdown() {
        createTimer()
        timer?.start()
    }

    private fun createTimer() {
        // Runs for randomDelay ms and does nothing on its one-second ticks.
        timer = object : CountDown(randomDelay, 1000L) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                playEffects()
            }
        }
    }

    private fun startPulse() {
        pulseAnimation = YoYo.with(Techniques.Pulse)
            .pivot((imageView.width / 2).toFloat(), (imageView.height / 2).toFloat())
            .withListener(RepeatingAnimatorListener().also { restartListeners += it })
            .playOn(imageView)
    }

    private fun startMoneyAnimation() {
        // FadeOutUpAnimator gets half of this frame's measured width, read when the animation
        // starts.
        moneyAnimation = YoYo.with(FadeOutUpAnimator((measuredWidth / 2).toFloat()))
            .withListener(RepeatingAnimatorListener().also { restartListeners += it })
            .interpolate(AccelerateDecelerateInterpolator())
            .playOn(moneyTextView)
    }

    private fun stopAnimations() {
        // Either one is null until its animation first starts. Stopping a running one ends it and
        // starts its restart timer, so the timers are cancelled after.
        pulseAnimation?.stop()
        moneyAnimation?.stop()
        // After each pending restart is cancelled, the list is emptied so it holds only the
        // listeners of the animations started next.
        restartListeners.onEach { it.cancel() }.clear()
    }

    // Starts the finished animation again after maxLevel seconds
    class RepeatingAnimatorListener : Animator.AnimatorListener {

        /**
         * Set to the animator that fired on end or cancel; restartTimer starts it again when it
         * finishes.
         */
        private var currentAnimator: Animator? = null
        /**
         * The delay is read from maxLevel when the listener is built, so a later change to
         * maxLevel does not affect listeners that already exist.
         */
        private val restartTimer = object : CountDown(maxLevel * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                currentAnimator?.start()
            }
        }

        fun cancel() = restartTimer.cancel()

        override fun onAnimationStart(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            currentAnimator = animation
            // Each end starts the timer again, so the animation loops with a gap of maxLevel
            // seconds until cancel() stops the pending restart.
            restartTimer.start()
        }

        override fun onAnimationCancel(animation: Animator?) {
            // A cancel only records the animator. It does not start a restart by itself.
            currentAnimator = animation
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }
    }
}
