/*
 * Exercises the wallet's withdrawal rules and the cash log. Each of these refuses a withdrawal
 * with a toast: a missing pay type, a missing amount, missing real-name status (checked before the
 * pay code) and an unbound pay code. The last two also start the screen that deals with them. Only
 * a complete set lowers the player's money. The cash log's tabs filter withdrawals by status and
 * stay in step with its pager both ways.
 */
package com.galdaria.game.pages

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.galdaria.game.pages.cash.CashLogActivity
import com.galdaria.game.pages.collection.BindPayTypeActivity
import com.galdaria.game.pages.realname.RealNameActivity
import com.galdaria.game.pages.wallet.WalletActivity
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The wallet (balance, amounts, pay type, withdrawal) and the cash log. */
class WalletTest : PagesFixture() {

    /**
     * Logs in and then launches, so each call gives a new wallet screen.
     */
    private fun wallet(): WalletActivity {
        loggedIn()
        return launch(WalletActivity::class.java)
    }

    /** The amount cells of the grid: their texts, and whether each is selected. */
    private fun cells(wallet: WalletActivity) = wallet.findViewById<RecyclerView>(R.id.recyclerView).let { grid ->
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.amountView) }
    }

    /**
     * From a balance of 10.00, withdrawing 5元 leaves 5.0. The grid has three columns and shows six
     * texts for four cells, because 1元 and 5元 each carry a 新人 label.
     */
    @Test
    fun aWithdrawalToWechatIsAcceptedAndListedInTheCashLog() {
        game.player().apply { realName = true; wxName = "张三"; wxCode = "wx.jpg" }
        val wallet = wallet()
        assertEquals("10.00", texts(wallet.findViewById(R.id.totalMoneyView)).single())
        assertEquals(3, (wallet.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("1元", "新人", "5元", "新人", "10元", "30元"), texts(wallet.findViewById(R.id.recyclerView)))

        tap(wallet, "微信")
        tap(wallet, "5元")
        tap(wallet, "立即提现")
        assertEquals(5.0, game.player().money, 0.001)
        assertFalse(wallet.isFinishing)

        tap(wallet, "提现记录")
        val log = follow(CashLogActivity::class.java)
        // The log row shows the new withdrawal, the add_time of the player's only carry, and the
        // amount as 5.00.
        assertEquals(listOf("微信 提现", game.player().carries.single()["add_time"], "5.00"), texts(page(log, 0)))

        // the 1元 row, recycled for 30元
        val grid = wallet.findViewById<RecyclerView>(R.id.recyclerView)
        // Rebinding the 1元 holder with position 3 must also hide its 新人 label. The grid then reads
        // 30元, 5元, 新人, 10元, 30元, with no label after the first cell.
        grid.adapter!!.bindViewHolder(grid.findViewHolderForAdapterPosition(0)!!, 3)
        assertEquals(listOf("30元", "5元", "新人", "10元", "30元"), texts(grid))
    }

    /**
     * A new wallet is used for the second check, so the 10元 picked on the first one does not
     * count. Money stays at 10.0 after both refusals.
     */
    @Test
    fun submitAsksForThePayTypeFirstThenForTheAmount() {
        val wallet = wallet()
        tap(wallet, "10元")
        tap(wallet, "立即提现")
        assertEquals("请选择提现类型", toast())
        val other = wallet()
        tap(other, "支付宝")
        tap(other, "立即提现")
        assertEquals("请选择提现金额", toast())
        assertEquals(10.0, game.player().money, 0.001)
    }

    /**
     * After tapping 1元 and then 10元, only the third of the four cells is selected, and the pay
     * types likewise keep a single selection. Withdrawing 10 from 10 leaves 0.0 and records 支付宝 as
     * mid_name.
     */
    @Test
    fun oneAmountAndOnePayTypeAreSelectedAtATime() {
        game.player().apply { realName = true; zfbName = "张三"; zfbCode = "zfb.jpg" }
        val wallet = wallet()
        tap(wallet, "1元")
        tap(wallet, "10元")
        assertEquals(listOf(false, false, true, false), cells(wallet).map { it.isSelected })
        tap(wallet, "微信")
        tap(wallet, "支付宝")
        assertFalse(wallet.findViewById<View>(R.id.wxView).isSelected)
        assertTrue(wallet.findViewById<View>(R.id.alipayView).isSelected)
        tap(wallet, "立即提现")
        assertEquals(0.0, game.player().money, 0.001)
        assertEquals("支付宝", game.player().carries.single()["mid_name"])
    }

    /**
     * Without real-name status, the refusal starts RealNameActivity with status 0. Once the player
     * is real-named, the missing WeChat code starts BindPayTypeActivity with pay_type 1, and the
     * missing Alipay code starts it with pay_type 2. Reading with a default of 0 keeps a missing
     * extra from passing. Money never moves.
     */
    @Test
    fun refusedWithdrawalsShowTheMessageAndOpenRealNameOrTheBinding() {
        val wallet = wallet()
        tap(wallet, "微信")
        tap(wallet, "1元")
        tap(wallet, "立即提现")
        assertEquals("请先完成实名认证", toast())
        assertEquals(0, started(RealNameActivity::class.java).getIntExtra("status", -1))

        game.player().realName = true
        tap(wallet, "立即提现")
        assertEquals("请先绑定微信收款码", toast())
        assertEquals(1, started(BindPayTypeActivity::class.java).getIntExtra("pay_type", 0))

        tap(wallet, "支付宝")
        tap(wallet, "立即提现")
        assertEquals("请先绑定支付宝收款码", toast())
        assertEquals(2, started(BindPayTypeActivity::class.java).getIntExtra("pay_type", 0))
        assertEquals(10.0, game.player().money, 0.001)
    }

    /** The view of page [index] of the activity's pager. */
    private fun page(activity: FragmentActivity, index: Int) =
        activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$index")!!.requireView()

    /**
     * Four carries are added, with statuses 1, 2, 3 and 9 and dates from the 1st to the 4th. Page
     * 0 lists all of them with the last one added first. Filtering on 提现 keeps just the titles.
     */
    @Test
    fun cashLogTabsShowTheirStatusAndStayInStepWithThePages() {
        val statuses = listOf("1", "2", "3", "9")
        statuses.forEachIndexed { i, status ->
            game.player().carries += mapOf("id" to i + 1, "mid_name" to "微信$status", "status" to status,
                "add_money" to "$i.00", "add_time" to "2024-01-0${i + 1} 10:00:00")
        }
        loggedIn()
        val log = launch(CashLogActivity::class.java)
        val tabs = log.findViewById<CommonTabLayout>(R.id.tabLayout)
        val pager = log.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("全部", "待审核", "已审核", "已拒绝", "已完成"), texts(tabs))
        assertEquals(listOf("微信9 提现", "微信3 提现", "微信2 提现", "微信1 提现"),
            texts(page(log, 0)).filter { it.endsWith("提现") })

        listOf("待审核", "已审核", "已拒绝", "已完成").forEachIndexed { i, title ->
            tap(log, title)
            // Tab i of the loop is pager page i + 1, because page 0 is 全部. 待审核, 已审核, 已拒绝 and 已完成
            // each show only the carry with status 1, 2, 3 and 9 respectively.
            assertEquals(i + 1, pager.currentItem)
            assertEquals(listOf("微信${statuses[i]} 提现", "2024-01-0${i + 1} 10:00:00", "$i.00"), texts(page(log, i + 1)))
        }
        // Moving the pager directly must move the tab as well.
        pager.currentItem = 2
        settle()
        assertEquals(2, tabs.currentTab)
    }
}
