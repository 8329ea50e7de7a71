/*
 * Base class for the home-tab tests. It launches the logged-in main screen and waits until the
 * server has gone quiet after the editUserMoney request. requests() drains the mock server's
 * recorded requests and appends their paths to seen, so a later wait can still find a path that an
 * earlier drain consumed. The other helpers read texts, the topmost popup and the board cells.
 */
package com.galdaria.game.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galdaria.game.AppTest
import com.galdaria.game.MainActivity
import com.galdaria.game.widgets.drag.DraggableView
import com.galdaria.game.widgets.drag.MergeLayout
import com.galdaria.nq.R
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.TimeUnit

/** The 主页 tab after login, and what its tests read off it. */
abstract class HomeTest : AppTest() {
    /**
     * Paths of every request drained since home() last cleared the list.
     */
    protected val seen = mutableListOf<String>()

    /** After login, the tab as loaded: the load ends with the profit request, and its answer. */
    protected fun home(): MainActivity {
        // Drains requests left over from before, so that seen only collects this launch's
        // requests.
        requests()
        seen.clear()
        loggedIn()
        val main = launch(MainActivity::class.java)
        // Settles up to 30 times and stops once a drain finds nothing new and editUserMoney has
        // been seen. If that never happens, the loop still returns after 30 rounds.
        for (i in 1..30) if (requests().isEmpty() && seen.any { "editUserMoney" in it }) break else settle()
        return main
    }

    /** Drains the requests the server has had, oldest first, noting their paths. */
    protected fun requests(): List<RecordedRequest> =
        generateSequence { game.server.takeRequest(0, TimeUnit.MILLISECONDS) }.toList().also { r -> seen += r.map { it.path!! } }

    /**
     * Accepts either an Activity or a View as the place to look up the TextView.
     */
    protected fun text(v: Any, id: Int) = (if (v is Activity) v.findViewById<TextView>(id) else (v as View).findViewById<TextView>(id)).text.toString()

    /** The popup shown last over [a]. */
    protected fun top(a: Activity): ViewGroup = (a.window.decorView as ViewGroup).let { it.getChildAt(it.childCount - 1) as ViewGroup }

    /**
     * Board cells start at child 12 of the merge layout, so cell 0 is child 12 and cell 11 is
     * child 23.
     */
    protected fun cell(a: Activity, i: Int) = a.findViewById<MergeLayout>(R.id.mergeLayout).getChildAt(12 + i) as DraggableView

    /** The level shown in board cell [i], "-" when empty. */
    protected fun slot(a: Activity, i: Int) = cell(a, i).let { if (it.isShown) it.draggableInfo.levelNumber else "-" }
}
