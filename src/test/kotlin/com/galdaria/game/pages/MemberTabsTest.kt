/*
 * Drives the 我的 tab (2) and the 牛圈 tab (1) of the logged-in main screen. The tests check the texts
 * each tab shows from the player's data, and that each entry starts the expected screen with the
 * expected extras.
 */
package com.galdaria.game.pages

import android.widget.ProgressBar
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.member.SettingActivity
import com.galdaria.game.pages.realname.RealNameActivity
import com.galdaria.game.pages.share.ShareActivity
import com.galdaria.game.pages.team.TeamActivity
import com.galdaria.game.pages.wallet.WalletActivity
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The 我的 and 牛圈 tabs of the main screen. */
class MemberTabsTest : PagesFixture() {

    /**
     * Each tap is followed by started(), which takes the next started intent off the queue.
     * Entries are therefore checked one by one in tap order, and a tap that starts nothing fails
     * right there. The status extra is read with -1 as its default, so a result of 0 proves the
     * tab passed it.
     */
    @Test
    fun memberTabShowsTheAccountAndItsEntriesOpenTheirScreens() {
        val main = mainOn(2)
        assertEquals(listOf("玩家1", "邀请码"), texts(main.findViewById(R.id.topMemberInfoView)))
        assertEquals(listOf("10.00", "余额(元)", "10.00", "可提现(元)"), texts(main.findViewById(R.id.memberMoenySuperView)))

        tap(main, "钱包"); started(WalletActivity::class.java)
        tap(main, "实名认证"); assertEquals(0, started(RealNameActivity::class.java).getIntExtra("status", -1))
        // 客服 and 帮助 both open WebViewActivity, and they are told apart only by their url and title
        // extras.
        tap(main, "客服")
        started(WebViewActivity::class.java).let {
            assertEquals(ApiService.baseUrl + "user/service", it.getStringExtra("url"))
            assertEquals("客服", it.getStringExtra("title"))
        }
        tap(main, "分享"); started(ShareActivity::class.java)
        tap(main, "团队"); started(TeamActivity::class.java)
        tap(main, "设置"); started(SettingActivity::class.java)
        tap(main, "帮助"); assertEquals("帮助说明", started(WebViewActivity::class.java).getStringExtra("title"))
    }

    @Test
    fun shareMoneyTabShowsFriendsBonusesAndUnlockProgressAndOpensTheRules() {
        // The assets are filled in before mainOn, so the tab reads them when it loads.
        // second_bonus 3 is expected as "3.0" while first_bonus 5 shows as "5".
        // unsettlementBonusAmount 40 becomes the bar's progress of 40.
        game.player().assets.putAll(mapOf("dynamicBonusAmount" to 12.5, "cattleBonusAmount" to 3.5, "bonus" to 8,
            "first_bonus" to 5, "second_bonus" to 3, "lockPer" to 1.5, "unsettlementBonusAmount" to 40))
        val main = mainOn(1)
        assertEquals("好友人数: 2", texts(main.findViewById(R.id.friendNumberView)).single())
        assertEquals(listOf("12.5", "动态分红", "3.5", "牛分红"), texts(main.findViewById(R.id.totalAssetsView)))
        assertEquals(listOf("8", "我的分红", "5", "一级好友", "3.0", "二级好友"), texts(main.findViewById(R.id.friendView)))
        assertEquals(40, main.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals("已经解锁1.5元,解锁后现金将自动存入钱包,可提现.", texts(main.findViewById(R.id.lockPerView)).single())

        tap(main, "玩法规则")
        started(WebViewActivity::class.java).let {
            assertEquals(ApiService.baseUrl + "user/play?type=2", it.getStringExtra("url"))
            assertEquals("玩法规则", it.getStringExtra("title"))
        }
    }
}
