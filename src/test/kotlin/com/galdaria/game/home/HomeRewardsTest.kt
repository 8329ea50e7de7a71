/*
 * Tests the home tab's buying, store, coin button, video rewards, luck draw and menu links, each
 * starting from home(), which returns the logged-in main screen once its loading requests have
 * settled. Each step taps a view by id through tap() and then checks two things: the player state
 * the test game server holds, read through game.player(), and the texts on screen. Popups are
 * reached with top(), which returns the last child added to the window's decor view, so a step
 * always acts on the dialog that opened most recently. Board cells are read with slot(), whose
 * index is one less than the product's board position.
 */
package com.galdaria.game.home

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.ranking.RankingActivity
import com.galdaria.game.pages.share.ShareActivity
import com.galdaria.game.pages.tujian.TuJianActivity
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.game.uitls.SpUtils
import com.galdaria.game.widgets.StoreDialog
import com.galdaria.game.widgets.TopMenuView
import com.galdaria.game.widgets.dialog.CoinDialog
import com.galdaria.game.widgets.dialog.LuckDrawDialog
import com.galdaria.game.widgets.webview.GameJsBridge
import com.galdaria.game.widgets.webview.GameWebView
import com.galdaria.nq.R
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.galdaria.server.GameServer.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The 主页 tab: buying, the store, the coin button, the video rewards, the luck draw and the pages it opens. */
class HomeRewardsTest : HomeTest() {

    @Test
    fun theBuyButtonBuysTheMaxProductOntoTheBoard() {
        // The buy-button tests rely on the seeded store price being 100 before the first buy.
        val main = home()
        tap(main, R.id.bottomCenterView)
        // A product is built as Product(id, position, level), so position 4 is shown in board cell
        // 3: slot index equals position minus one.
        assertEquals(1, game.player().board.single { it.position == 4 }.level)
        assertEquals("1", slot(main, 3))
        // After one buy the max product's price rises from the 100 that store row 0 lists to 110.
        assertEquals("110", text(main, R.id.maxBuyProductAmountView))
    }

    @Test
    fun theStoreListsTheServersProductsAndBuysABuyableRow() {
        // The store reads the same server product list as the buy button, six rows with names,
        // rates and prices.
        val main = home()
        tap(main, R.id.storeView)
        val store = top(main) as StoreDialog
        assertEquals(text(main, R.id.totalMoneyView), text(store, R.id.goldCoinView))
        val list = store.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals(listOf("1级牛", "1/秒", "100"), row(list, 0))
        assertEquals(listOf("2级牛", "2/秒", "200"), row(list, 1))

        // Row 1 is not buyable, so tapping it must leave the four seeded board products unchanged
        // before row 0 is bought.
        list.getChildAt(1).performClick()
        settle()
        assertEquals(4, game.player().board.size)
        list.getChildAt(0).performClick()
        settle()
        assertEquals(1, game.player().board.single { it.position == 4 }.level)
        assertEquals("1", slot(main, 3))
        // A successful buy keeps the store open, and its row 0 price updates to the same 110 as
        // the buy button.
        assertTrue(store.isShow)
        assertEquals("110", row(list, 0)[2])
        assertEquals("110", text(main, R.id.maxBuyProductAmountView))
    }

    @Test
    fun tooFewCoinsClosesTheStoreAndTheVideoOfferBringsCoins() {
        val main = home()
        tap(main, R.id.storeView)
        val store = top(main) as StoreDialog
        // The coins are emptied after the store has opened, so the store still shows the old
        // balance while the server refuses the buy.
        game.player().coins = 0
        store.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        settle()
        // The refusal closes the store and opens the shortage popup, which shows the 100 that was
        // needed.
        assertFalse(store.isShow)
        assertNotNull(viewWithText(main, "金币不足"))
        assertNotNull(viewWithText(main, "100"))
        top(main).findViewById<View>(R.id.playView).performClick()
        settle()
        // Watching the popup's video uses one of the player's coin videos, leaving a count of 4.
        assertEquals(4, game.player().coinNum)
        assertTrue(game.player().coins >= 100)
        assertEquals(game.player().coins.toString(), text(main, R.id.totalMoneyView))
    }

    @Test
    fun otherBuyErrorsShowTheirMessage() {
        // Adds level-1 products with ids 86 to 92 at positions 6 to 12, plus id 84 at position 4,
        // so that together with the seeded products no position is left free.
        game.player().board += (6..12).map { Product(80 + it, it, 1) } + Product(84, 4, 1)
        val main = home()
        tap(main, R.id.bottomCenterView)
        assertEquals("位置已满，请先合成或回收", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCoinButtonWaitsForTheCountdownThenGetsTheCoins() {
        // Puts the next free coin 61 seconds ahead, so at launch the button shows a countdown of
        // 00:xx or 01:xx and is disabled.
        game.player().coinAt = System.currentTimeMillis() + 61_000
        val main = home()
        val coin = main.findViewById<TopMenuView>(R.id.getCoinView)
        assertFalse(coin.isEnabled)
        val shown = title(coin)
        assertTrue(shown, shown.matches(Regex("0[01]:\\d\\d")))
        // Idles the looper until ten seconds remain. For example, "01:00" gives 1 × 60 + 0 − 10 =
        // 50 seconds, and rounding lets the title read 00:10 or 00:09.
        ShadowLooper.idleMainLooper(shown.take(2).toLong() * 60 + shown.takeLast(2).toLong() - 10, TimeUnit.SECONDS)
        assertTrue(title(coin), title(coin).matches(Regex("00:(09|10)")))
        assertFalse(coin.isEnabled)
        // Eleven more seconds pass the end of the countdown under either rounding, so the button
        // turns into the claim button.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        assertTrue(coin.isEnabled)
        assertEquals("领取", title(coin))

        // Moves the server's next-coin time into the past so the claim is not refused by the
        // countdown.
        game.player().coinAt = 0
        coin.performClick()
        settle()
        val dialog = top(main) as CoinDialog
        // The coin dialog offers 480.
        assertEquals("480", text(dialog, R.id.moneyView))
        val before = game.player().coins
        dialog.findViewById<View>(R.id.getMoneyView).performClick()
        settle()
        assertFalse(dialog.isShow)
        // the balance as getMoney gave it; the countdown asked for after it may have added a second's profit
        assertTrue(text(main, R.id.totalMoneyView).toLong() in before + 480 until before + 960)
        // Taking the coins starts a new countdown, so the button is disabled again.
        assertFalse(coin.isEnabled)
    }

    @Test
    fun awayOnAnotherTabTheBuyButtonRestsAndTheCountdownCanEnd() {
        game.player().coinAt = System.currentTimeMillis() + 61_000
        val main = home()
        val host = main.findViewById<TabHost>(R.id.tabhost)
        val fragment = main.supportFragmentManager.fragments.first { it is HomeFragment }
        // where the buy button's swing posts its restart, 3 s after each swing
        val restarts = HomeFragment::class.java.getDeclaredField("messageHandler").apply { isAccessible = true }.get(fragment) as Handler
        // While the home tab is showing, the buy button's swing has a restart pending.
        assertTrue(restarts.hasMessages(0))
        host.currentTab = 1
        settle()
        // On tab 1 for 62 seconds, longer than the 61-second countdown, no restart stays queued.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS)
        assertFalse(restarts.hasMessages(0))
        host.currentTab = 0
        settle()
        // Within 5 seconds of returning to tab 0 the swing posts its restart again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(restarts.hasMessages(0))
    }

    @Test
    fun doubleCoinsPlaysTheVideoFirst() {
        val main = home()
        tap(main, R.id.getCoinView)
        // The next reward video is skipped, and a skipped video must send no videoAdPlayEnd
        // request and grant nothing.
        TTRewardVideoAd.skipNext = true
        top(main).findViewById<View>(R.id.doubleMoneyView).performClick()
        settle()
        assertTrue(requests().none { "videoAdPlayEnd" in it.path!! })
        tap(main, R.id.getCoinView)
        val before = game.player().coins
        top(main).findViewById<View>(R.id.doubleMoneyView).performClick()
        settle()
        // The watched video doubles the 480 offer. The shown balance is therefore at least before
        // + 960 and at most the server balance, which may also have gained profit since.
        assertTrue(text(main, R.id.totalMoneyView).toLong() in before + 960..game.player().coins)
    }

    @Test
    fun accelerateShowsTheDaysCountAndPlaysTheVideoForTheBoost() {
        val main = home()
        tap(main, R.id.jiasu)
        // The accelerate popup shows the boost's terms and the five boosts left today.
        assertNotNull(viewWithText(main, "120秒内2倍收益"))
        assertNotNull(viewWithText(main, "今日剩余加速5次"))
        val before = game.player().coins
        top(main).findViewById<View>(R.id.playView).performClick()
        settle()
        // Playing the boost's video lowers the expediteNum count from 5 to 4.
        assertEquals(4, game.player().expediteNum)
        // At least 8 × 120 = 960 coins are added, and the balance on screen matches the server's.
        assertTrue(game.player().coins >= before + 8 * 120)
        assertEquals(game.player().coins.toString(), text(main, R.id.totalMoneyView))
        tap(main, R.id.jiasu)
        assertNotNull(viewWithText(main, "今日剩余加速4次"))
    }

    @Test
    fun noVideosLeftForTheDayShowsSoInsteadOfPlaying() {
        // With both daily video counts at zero, neither the accelerate video nor the shortage
        // video may play.
        game.player().apply { expediteNum = 0; coinNum = 0 }
        val main = home()
        tap(main, R.id.jiasu)
        assertNotNull(viewWithText(main, "今日剩余加速0次"))
        top(main).findViewById<View>(R.id.playView).performClick()
        settle()
        assertEquals("今日观看广告次数已用完", ShadowToast.getTextOfLatestToast())

        // Clears the earlier toast, so the next assertion can only pass on a new toast.
        ShadowToast.reset()
        game.player().coins = 0
        // With no coins, the buy button opens the shortage popup instead of buying.
        tap(main, R.id.bottomCenterView)
        assertNotNull(viewWithText(main, "金币不足"))
        top(main).findViewById<View>(R.id.playView).performClick()
        settle()
        assertEquals("今日观看广告次数已用完", ShadowToast.getTextOfLatestToast())
        // Because the video was refused, the balance stays below the 100 a buy needs.
        assertTrue(game.player().coins < 100)
    }

    @Test
    fun theOfflineIncomeDialogPlaysTheVideoThenCollects() {
        // An offline income set before launch makes the home tab open the offline income dialog.
        game.player().offline = 960
        val main = home()
        val before = game.player().coins
        viewWithText(main, "看广告翻倍")!!.performClick()
        settle()
        assertTrue(game.player().coins >= before + 960)
        assertEquals(game.player().coins.toString(), text(main, R.id.totalMoneyView))
    }

    @Test
    fun theLuckDrawShowsTheWheelPageAndItsCloseReloadsTheBoard() {
        val main = home()
        tap(main, R.id.luckDrawView)
        val luck = top(main) as LuckDrawDialog
        val web = luck.findViewById<GameWebView>(R.id.webview)
        // The wheel page's URL is ApiService.baseUrl plus user/zhuanpan, with the stored session
        // as session_id.
        assertEquals(ApiService.baseUrl + "user/zhuanpan?session_id=" + SpUtils.getSessionId(), shadowOf(web).lastLoadedUrl)
        // Adds a level-4 product at position 12 on the server, so it can only appear in cell 11 if
        // closing the wheel reloads the board.
        game.player().board += Product(90, 12, 4)
        val bridge = shadowOf(web).getJavascriptInterface("game") as GameJsBridge
        // JavaScript interface methods run off the main thread, so the close is called on a
        // separate thread and joined before settling.
        thread { bridge.closeLuckDialog() }.join()
        settle()
        assertFalse(luck.isShow)
        assertEquals("4", slot(main, 11))
    }

    @Test
    fun theMenuButtonsOpenTheirPages() {
        val main = home()
        tap(main, R.id.playView)
        // The how-to-play button starts WebViewActivity with its title and a url ending in
        // /user/play?type=1.
        val play = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, play.component!!.className)
        assertEquals("怎么玩", play.getStringExtra("title"))
        assertTrue(play.getStringExtra("url")!!.endsWith("/user/play?type=1"))
        // Each of these buttons must start exactly its own page, checked one tap at a time against
        // the next started activity.
        mapOf(R.id.rankingView to RankingActivity::class.java, R.id.tujian to TuJianActivity::class.java,
            R.id.shareView to ShareActivity::class.java).forEach { (id, page) ->
            tap(main, id)
            assertEquals(page.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        // The auto-merge button only shows a toast.
        tap(main, R.id.autoMergeView)
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Clicks a view by id and settles, so the assertions see the state after the click has been
     * handled.
     */
    private fun tap(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        settle()
    }

    /**
     * A TopMenuView's title is its second child, e.g. "01:00" during the countdown.
     */
    private fun title(v: TopMenuView) = (v.getChildAt(1) as TextView).text.toString()

    /**
     * Reads a store row's three texts in column order. For row 0 this gives "1级牛", "1/秒" and
     * "100".
     */
    private fun row(list: RecyclerView, i: Int) = listOf(R.id.storeName, R.id.storeAnmountView, R.id.showIncomView).map { text(list.getChildAt(i), it) }
}
