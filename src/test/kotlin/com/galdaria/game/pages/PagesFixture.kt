/*
 * Helpers shared by the page tests. tap finds a view by its text and clicks the nearest clickable
 * view holding it. texts flattens what a view tree shows into a list that can be compared, leaving
 * out hidden subtrees and empty TextViews. started and toast read what Robolectric recorded.
 * started takes one recorded intent per call, so a test calls it once per expected screen, in
 * order.
 */
package com.galdaria.game.pages

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import android.widget.TextView
import com.galdaria.game.AppTest
import com.galdaria.game.MainActivity
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the tests of 我的, 牛圈 and their screens share: taps on texts, the texts of a view, the screens started. */
abstract class PagesFixture : AppTest() {
    /** Taps [text] as a finger would: the first clickable view holding it takes the click. */
    protected fun tap(activity: Activity, text: String) {
        // A text with no clickable view above it ends in an exception once the climb goes past the
        // root.
        var view: View = checkNotNull(viewWithText(activity, text)) { "\"$text\" is not on screen" }
        while (!view.isClickable) view = view.parent as View
        tap(view)
    }

    protected fun tap(view: View) {
        // settle() follows every click, so callers can assert right after a tap.
        view.performClick()
        settle()
    }

    /** The texts shown under [view], in layout order. */
    protected fun texts(view: View): List<String> = if (!view.isShown) emptyList() else when (view) {
        is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotEmpty() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns null when no toast has been shown.
     */
    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Runs the main looper until [done] holds, for work that makes no request (pictures, the Alipay SDK). */
    protected fun until(what: String, done: () -> Boolean) {
        // The deadline is 20 s. Each pass idles the main looper, then sleeps 20 ms so that work on
        // other threads can move on.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
    }

    /** The screen the app started last, which must be [cls]. */
    protected fun started(cls: Class<out Activity>): Intent = shadowOf(app).nextStartedActivity!!.also {
        // nextStartedActivity removes the intent from the queue, and !! fails when no screen was
        // started.
        assertEquals(cls.name, it.component!!.className)
    }

    /** The main screen, logged in, on bottom tab [tab] (1 牛圈, 2 我的). */
    protected fun mainOn(tab: Int): MainActivity {
        loggedIn()
        return launch(MainActivity::class.java).also {
            // The TabHost is switched after launch, and settle() lets the chosen tab load before
            // the caller reads it.
            it.findViewById<TabHost>(R.id.tabhost).currentTab = tab
            settle()
        }
    }
}
