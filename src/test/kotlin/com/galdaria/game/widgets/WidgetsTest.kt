/*
 * Tests the app's own views outside any screen. Each one is made in code, then measured, laid out
 * and drawn onto a bitmap by draw. Animated items are driven by advancing the main looper's clock
 * with idleFor. The coin dialog is the exception: it is opened from the home tab that HomeTest
 * provides.
 */
package com.galdaria.game.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.galdaria.game.home.HomeTest
import com.galdaria.game.widgets.dialog.CoinDialog
import com.galdaria.game.widgets.drag.DraggableInfo
import com.galdaria.game.widgets.drag.DraggableView
import com.galdaria.game.widgets.drag.MergeLayout
import com.galdaria.nq.R
import com.galdaria.server.GameServer.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The app's own widgets: made in code, drawn, animated; the coin dialog as the home tab opens it. */
class WidgetsTest : HomeTest() {

    /**
     * Adding Product(90, 12, 5) to the board takes the amount from 480 to 1440. The old dialog
     * reference shows the new amount, so the second opening reuses the same dialog.
     */
    @Test
    fun theCoinDialogShowsTheAmountOfEachOpening() {
        val main = home()
        main.findViewById<View>(R.id.getCoinView).performClick()
        settle()
        val dialog = top(main) as CoinDialog
        assertEquals("480", text(dialog, R.id.moneyView))
        dialog.dismiss()
        game.player().board += Product(90, 12, 5)
        main.findViewById<View>(R.id.getCoinView).performClick()
        settle()
        assertEquals("1440", text(dialog, R.id.moneyView))
    }

    @Test
    fun aTopMenuViewMadeInCodeLaysOutAndTakesATitle() {
        val menu = TopMenuView(app)
        // Drawing at 100 x 120 runs measure and layout before the title is set.
        draw(menu, 100, 120)
        menu.setTitle("签到")
        assertEquals("签到", (menu.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun aToolBarMadeInCodeIsABarAndTakesATitle() {
        val bar = ToolBarLayout(app)
        bar.setTitle("设置")
        // Given an unspecified height, the bar picks its own, 100 px.
        bar.measure(exactly(300), MeasureSpec.UNSPECIFIED)
        assertEquals(100, bar.measuredHeight)
        assertTrue((0 until bar.childCount).any { (bar.getChildAt(it) as? TextView)?.text == "设置" })
    }

    @Test
    fun aDividerLayoutMadeInCodeDrawsBetweenItsChildren() {
        val layout = DividerLinearLayout(app).apply { setBackgroundColor(Color.WHITE); twoChildren(this) }
        // Only checks that drawing with a background completes.
        draw(layout, 300, 300)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDividerLayoutWithoutBackgroundDrawsItsLines() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.dividerLineWidth, "4px")
            .addAttribute(R.attr.dividerLineColor, "#FF0000").build()
        val layout = DividerLinearLayout(app, attrs).apply { twoChildren(this) }
        // Two 100 px children with a 4 px line after the first: the line covers x 100 to 103, so
        // the pixel at (102, 50) is red.
        assertEquals(Color.RED, draw(FrameLayout(app).apply { addView(layout) }, 300, 300).getPixel(102, 50))
    }

    @Test
    fun aMergeLayoutMadeInCodeTakesATouch() {
        val board = MergeLayout(app)
        draw(board, 300, 300)
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Once laid out and touched, the board holds 24 children.
        assertEquals(24, board.childCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theStoreTransformMakesTheOutputSizeFromASmallerPicture() {
        // A 100 px square grows to the 200 x 200 output.
        assertEquals(200 to 200, transform(100, 200))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theStoreTransformMakesTheOutputSizeFromALargerPicture() {
        // A 300 px square shrinks to the same 200 x 200 output.
        assertEquals(200 to 200, transform(300, 200))
    }

    @Test
    fun anItemUpdatedWhileActiveRunsOnlyItsNewEffects() {
        val item = activeItem()
        // The item is updated 1.5 s after its first rise. 200 ms later a mark is set on the text,
        // and 2 s of looper time must leave it alone, so nothing of the old rise runs again.
        idleFor(1500)
        item.update(true, R.drawable.v_2, "2", "2")
        idleFor(200)
        // the old rise would start again before the new one does
        item.getChildAt(2).alpha = 0.5f
        idleFor(2000)
        assertEquals(0.5f, item.getChildAt(2).alpha)
    }

    @Test
    fun aDeactivatedItemRestartsNoEffect() {
        val item = activeItem()
        // After deactivate, 4.5 s of looper time must leave the text's alpha untouched.
        item.deactivate()
        val alpha = item.getChildAt(2).alpha
        idleFor(4500)
        assertEquals(alpha, item.getChildAt(2).alpha)
    }

    /** A shown board item, just after its first money rise has overwritten a mark set on the text. */
    private fun activeItem(): DraggableView {
        val item = DraggableView.createView(app, DraggableInfo(0, R.drawable.v_1, "1", "1", false))
        item.activate()
        item.getChildAt(2).alpha = 0.5f
        // Runs up to 80 steps of 50 ms, 4 s in all, stopping as soon as the rise changes the
        // alpha.
        for (i in 1..80) if (item.getChildAt(2).alpha == 0.5f) idleFor(50)
        assertNotEquals(0.5f, item.getChildAt(2).alpha)
        return item
    }

    /**
     * Wraps a side x side bitmap in a pooled resource and returns the transformed size for an out
     * x out target.
     */
    private fun transform(side: Int, out: Int) = Glide.get(app).bitmapPool.let { pool ->
        RoundedBitmapTransform().transform(app, BitmapResource.obtain(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888), pool)!!, out, out)
            .get().let { it.width to it.height }
    }

    private fun twoChildren(layout: DividerLinearLayout) = repeat(2) { layout.addView(View(app), 100, 100) }

    /**
     * Advances the main looper's clock and runs what falls due, with no real waiting.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun exactly(px: Int) = MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY)

    /** Measures and lays out [view] at [w] x [h] px and draws it on a new bitmap. */
    private fun draw(view: View, w: Int, h: Int): Bitmap {
        // Exact specs force the view to w x h, whatever size it asks for.
        view.measure(exactly(w), exactly(h))
        view.layout(0, 0, w, h)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }
}
