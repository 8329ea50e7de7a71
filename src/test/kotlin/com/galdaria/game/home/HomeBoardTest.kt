/*
 * Drives the home screen's board with real touch events and compares it after each step with the
 * server's copy. board reads the twelve cells from the screen and serverBoard reads positions 1 to
 * 12 from GameServer, both as levels or '-', so equal strings mean screen and server agree. drag
 * settles after lifting, so each check sees the server's answer. Other tests cover the money
 * service's periodic posts, failed heartbeats, compound pages for the highest levels, and the
 * bin's delete dialog.
 */
package com.galdaria.game.home

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galdaria.game.HeartbeatTask
import com.galdaria.game.MoneyService
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.game.uitls.SpUtils
import com.galdaria.game.widgets.dialog.DeleteProductDialog
import com.galdaria.game.widgets.drag.MergeLayout
import com.galdaria.game.widgets.dialog.LuckDrawDialog
import com.galdaria.game.widgets.dialog.RedEnvelopesDialog
import com.galdaria.game.widgets.webview.GameWebView
import com.galdaria.nq.R
import com.galdaria.server.GameServer.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The 主页 tab: loading, the heartbeat, and the drag board (moves, swaps, merges, their special ranges, the bin). */
class HomeBoardTest : HomeTest() {

    @Test
    fun afterLoginTheHomeTabShowsBalanceMaxProductBoardAndOfflineIncome() {
        // Position 12 gets a level-5 product, and the player gets offline income of 960, before
        // the screen loads.
        game.player().apply { board += Product(90, 12, 5); maxLevel = 5; offline = 960 }
        // Both Glide caches are emptied so the level image has to be fetched again; clearDiskCache
        // may not run on the main thread, hence the joined thread.
        Glide.get(app).apply { clearMemory(); thread { clearDiskCache() }.join() }
        val main = home()
        assertEquals(game.player().coins.toString(), text(main, R.id.totalMoneyView))
        assertEquals("24/秒", text(main, R.id.scendMoneyView))
        assertEquals("0.00", text(main, R.id.dayBonusView))
        assertEquals("400", text(main, R.id.maxBuyProductAmountView))
        assertEquals("3", text(main, R.id.currentLevelView))
        requests()
        assertTrue("/img/v_3.png" in seen)
        // Cells follow positions 1 to 12, so the last cell shows the level-5 product added above.
        assertEquals("1 1 2 - 3 - - - - - - 5", board(main))
        assertTrue(main.findViewById<View>(R.id.getCoinView).isEnabled)
        assertNotNull(viewWithText(main, "离线收益"))
        assertNotNull(viewWithText(main, "960"))
        // nextStartedService removes the intent it returns, so this is the first service the
        // screen started.
        assertEquals(MoneyService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun theMoneyServicePostsTheProfitEveryFourSecondsWhileTheMainScreenIsOnTop() {
        val main = home()
        val service = Robolectric.buildService(MoneyService::class.java, shadowOf(app).nextStartedService).create()
        try {
            requests()
            game.player().board += Product(90, 12, 4)
            service.startCommand(0, 1)
            // The first profit post must reach editUserMoney within 5 seconds of startCommand.
            assertEquals("/index.php/product/editUserMoney", game.server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.encodedPath)
            val first = System.currentTimeMillis()
            settle()
            // The shown rate follows the board: after the level-4 product is added, the next
            // post's answer changes the rate, and the level-5 product changes it again.
            assertEquals("16/秒", text(main, R.id.scendMoneyView))
            game.player().board += Product(91, 11, 5)
            assertNotNull(game.server.takeRequest(8, TimeUnit.SECONDS))
            // More than 3.5 s between the two posts keeps the period near four seconds while
            // leaving slack for timing.
            assertTrue(System.currentTimeMillis() - first > 3500)
            settle()
            assertEquals("32/秒", text(main, R.id.scendMoneyView))
            assertEquals(game.player().coins.toString(), text(main, R.id.totalMoneyView))

            main.findViewById<View>(R.id.playView).performClick()
            follow(WebViewActivity::class.java)
            requests()
            // Once WebViewActivity covers the main screen, a heartbeat run sends nothing within
            // 500 ms.
            HeartbeatTask().run()
            assertNull(game.server.takeRequest(500, TimeUnit.MILLISECONDS))
        } finally {
            service.destroy()
        }
    }

    @Test
    fun aFailedHeartbeatIsIgnored() {
        val main = home()
        val shown = text(main, R.id.totalMoneyView)
        gameServerFails()
        // The heartbeat's request gets a 500; no exception may escape the app's threads, and the
        // shown balance stays as it was.
        assertEquals(listOf<Throwable>(), crashesDuring { HeartbeatTask().run(); assertNotNull(game.server.takeRequest(5, TimeUnit.SECONDS)); settle() })
        assertEquals(shown, text(main, R.id.totalMoneyView))
    }

    @Test
    fun draggingOntoAnEmptySlotMovesTheProduct() {
        val main = home()
        // Cell 0 holds level 1 and cell 3 is empty, so "1 1 2 - 3" becomes "- 1 2 1 3".
        drag(main, 0, cell(main, 3))
        assertEquals("- 1 2 1 3 - - - - - - -", board(main))
        assertEquals(board(main), serverBoard())
    }

    @Test
    fun draggingOntoAnotherLevelSwapsTheTwo() {
        val main = home()
        // Cells 0 and 2 hold levels 1 and 2, which differ, so the two products trade places.
        drag(main, 0, cell(main, 2))
        assertEquals("2 1 1 - 3 - - - - - - -", board(main))
        assertEquals(board(main), serverBoard())
    }

    @Test
    fun mergingTwoEqualProductsBindsTheNextLevelAndANewTopLevelBringsARedEnvelope() {
        // Position 6 is cell 5, so cells 4 and 5 both hold level 3 and the second drag has a pair
        // to merge.
        game.player().board += Product(90, 6, 3)
        val main = home()
        // The two level-1 products make a level 2 in the target cell; level 2 is already on the
        // board, so no red envelope appears.
        drag(main, 0, cell(main, 1))
        assertEquals("- 2 2 - 3 3 - - - - - -", board(main))
        assertEquals(board(main), serverBoard())
        assertFalse(top(main) is RedEnvelopesDialog)

        // The two level-3 products make a level 4 in cell 5, and the envelope dialog showing 0.4
        // opens.
        drag(main, 4, cell(main, 5))
        assertEquals("- 2 2 - - 4 - - - - - -", board(main))
        assertEquals(board(main), serverBoard())
        assertEquals("2", text(main, R.id.currentLevelView))
        assertNotNull(viewWithText(main, "0.4"))
        requests()
        // OK on that dialog sends exactly one request, to receivingaredenvelope, after which the
        // player's money is 10.4.
        top(main).findViewById<View>(R.id.okView).performClick()
        settle()
        assertEquals("/index.php/user/receivingaredenvelope", requests().single().requestUrl!!.encodedPath)
        assertEquals(10.4, game.player().money, 1e-9)
    }

    @Test
    fun aMoveOrSwapTheServerRefusesPutsTheItemsBack() {
        val main = home()
        // With position 1 gone from the server's board, both the move and the swap of cell 0 are
        // refused and undone on screen.
        game.player().board.removeIf { it.position == 1 }
        drag(main, 0, cell(main, 3))
        assertEquals("1 1 2 - 3 - - - - - - -", board(main))
        drag(main, 0, cell(main, 2))
        assertEquals("1 1 2 - 3 - - - - - - -", board(main))
    }

    @Test
    fun level37MergesAndTopSwapsOpenTheirCompoundPages() {
        game.player().board.apply { clear(); addAll(listOf(Product(81, 1, 37), Product(82, 2, 37), Product(83, 3, 38), Product(84, 4, 40))) }
        val main = home()
        val session = "session_id=" + SpUtils.getSessionId()
        // Merging the two 37s opens LuckDrawDialog on randCompound with the session and both
        // products' first values, 81 and 82, and clears both cells on screen only.
        drag(main, 0, cell(main, 1))
        val luck = top(main) as LuckDrawDialog
        val web = luck.findViewById<GameWebView>(R.id.webview)
        assertEquals(ApiService.baseUrl + "/user/randCompound?$session&infoid1=81&infoid2=82", shadowOf(web).lastLoadedUrl)
        assertEquals("- - 38 40 - - - - - - - -", board(main))
        // Back hides the dialog; the same instance shows again for the next compound.
        back(main)
        assertFalse(luck.isShow)

        // Dragging 38 onto 40 loads fiveCompound and empties the screen board, while the server
        // still holds all four products.
        drag(main, 2, cell(main, 3))
        assertTrue(luck.isShow)
        assertEquals(ApiService.baseUrl + "/user/fiveCompound?$session", shadowOf(web).lastLoadedUrl)
        assertEquals("- - - - - - - - - - - -", board(main))
        assertEquals("37 37 38 40 - - - - - - - -", serverBoard())
    }

    @Test
    fun equalMidLevelsAndTheTwoTopLevelsAreDrawnAtRandom() {
        game.player().board.apply { clear(); addAll(listOf(Product(81, 1, 39), Product(82, 2, 39), Product(83, 3, 43), Product(84, 4, 44))) }
        val main = home()
        // Merging the two 39s leaves one product at position 2 with a level from 38 to 44; the
        // exact level is not asserted, only that screen and server agree.
        drag(main, 0, cell(main, 1))
        assertEquals(3, game.player().board.size)
        assertTrue(game.player().board.single { it.position == 2 }.level in 38..44)
        assertEquals(serverBoard(), board(main))
        drag(main, 2, cell(main, 3))
        assertEquals(2, game.player().board.size)
        assertEquals(serverBoard(), board(main))
    }

    @Test
    fun droppingOnTheBinAsksFirstAndOkDeletesTheProduct() {
        val main = home()
        val coins = game.player().coins
        // Cell 4 holds level 3; dropping it on the bin asks first, showing 4 in the coin view and
        // the product's image.
        drag(main, 4, main.findViewById(R.id.garbageImage))
        var dialog = top(main) as DeleteProductDialog
        assertEquals("4", dialog.findViewById<TextView>(R.id.coinView).text.toString())
        assertNotNull(dialog.findViewById<ImageView>(R.id.productImageView).drawable)
        dialog.findViewById<View>(R.id.closeView).performClick()
        settle()
        assertFalse(dialog.isShow)
        assertEquals("1 1 2 - 3 - - - - - - -", board(main))
        assertEquals(board(main), serverBoard())

        drag(main, 4, main.findViewById(R.id.garbageImage))
        dialog = top(main) as DeleteProductDialog
        // OK deletes the product on both sides and adds at least 200 coins.
        dialog.findViewById<View>(R.id.okView).performClick()
        settle()
        assertEquals("1 1 2 - - - - - - - - -", board(main))
        assertEquals(board(main), serverBoard())
        assertTrue(game.player().coins >= coins + 200)
    }

    @Test
    fun theBinTakesADropWhenTheBoardIsNotAtTheWindowsOrigin() {
        val main = home()
        // Shifting the content up 200 px moves the board off the window's origin; middle uses
        // window coordinates, so the drag still ends on the bin's centre.
        main.findViewById<View>(android.R.id.content).translationY = -200f
        main.findViewById<MergeLayout>(R.id.mergeLayout).registerTarget(main.findViewById(R.id.garbageImage))
        drag(main, 4, main.findViewById(R.id.garbageImage))
        assertTrue(top(main) is DeleteProductDialog)
    }

    private fun board(a: Activity) = (0..11).joinToString(" ") { slot(a, it) }

    /**
     * Screen cell i is server position i + 1; an empty position prints '-'.
     */
    private fun serverBoard() = (1..12).joinToString(" ") { p -> game.player().board.find { it.position == p }?.level?.toString() ?: "-" }

    private fun back(a: Activity) {
        for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP))
            a.dispatchKeyEvent(android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK))
        settle()
    }

    /** A finger on board cell [from], moved in steps onto the middle of [to], and lifted. */
    private fun drag(a: Activity, from: Int, to: View) {
        val (x0, y0) = middle(cell(a, from))
        val (x1, y1) = middle(to)
        val t = SystemClock.uptimeMillis()
        val root = a.window.decorView
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        // Each move is 16 ms later and a tenth closer: from x 100 to 300 the moves land on 120,
        // 140 and so on up to 300. All events share down time t, and the up at t + 200 follows the
        // last move at t + 160.
        for (i in 1..10) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16L * i, MotionEvent.ACTION_MOVE,
            x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0))
        settle()
    }

    private fun middle(v: View): Pair<Float, Float> {
        // Window coordinates include any translation of the content, and the decor view that
        // receives the events works in the same space.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        return at[0] + v.width / 2f to at[1] + v.height / 2f
    }
}
