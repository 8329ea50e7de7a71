/*
 * Checks three list screens after login: the team pager, whose tabs and pages must stay in step;
 * the ranking, whose two tabs swap both the title and the rows; and the catalogue's first row with
 * its picture. A pager page is found by the fragment tag the pager adapter gives it,
 * "android:switcher:<pager id>:<index>", and not by what is on screen.
 */
package com.galdaria.game.pages

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.galdaria.game.pages.ranking.RankingActivity
import com.galdaria.game.pages.team.TeamActivity
import com.galdaria.game.pages.tujian.TuJianActivity
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The team, the ranking and the catalogue (图鉴). */
class ListsTest : PagesFixture() {

    /** The rows of the list on page [index] of the team's pager. */
    private fun members(team: TeamActivity, index: Int) = texts(team.supportFragmentManager
        .findFragmentByTag("android:switcher:${R.id.viewPager}:$index")!!.requireView())

    /**
     * Each member gives three texts: the masked ID, a number and the level. Page 0 holds two
     * members, so it gives six strings. Page 0 is read again after moving to page 1, which shows
     * that a tab switch leaves the other pages' rows as they were.
     */
    @Test
    fun teamTabsListFriendsSpreadFriendsAndInactiveOnes() {
        loggedIn()
        val team = launch(TeamActivity::class.java)
        assertEquals(listOf("好友", "扩散好友", "未激活"), texts(team.findViewById<CommonTabLayout>(R.id.tabLayout)))
        assertEquals(listOf("ID138****8001", "1700172800", "LV.1", "ID138****8003", "1700345600", "LV.1"), members(team, 0))
        tap(team, "未激活")
        assertEquals(2, team.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(listOf("ID138****8003", "1700345600", "LV.1"), members(team, 2))
        tap(team, "扩散好友")
        assertEquals(listOf("ID138****8002", "1700259200", "LV.1"), members(team, 1))
        assertEquals(listOf("ID138****8001", "1700172800", "LV.1", "ID138****8003", "1700345600", "LV.1"), members(team, 0))
    }

    /**
     * Rows come as rank, name and value triples. take(5) stops before the second value, which is
     * not checked on the assets tab. On 收益 the first three values are 8, 2 and 0. Switching back
     * must restore both the title and the player's coins as the first value, at index 2.
     */
    @Test
    fun rankingTabsLoadAssetsOrIncomeAndSwitchTheTitle() {
        loggedIn()
        val ranking = launch(RankingActivity::class.java)
        val rows = ranking.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("总资产", texts(ranking.findViewById(R.id.titleNameView)).single())
        assertEquals(listOf("1", "玩家1", game.player().coins.toString(), "2", "玩家2"), texts(rows).take(5))

        tap(ranking, "收益")
        assertEquals("总收益", texts(ranking.findViewById(R.id.titleNameView)).single())
        assertEquals(listOf("1", "玩家1", "8", "2", "玩家2", "2", "3", "玩家3", "0"), texts(rows).take(9))
        tap(ranking, "资产")
        assertEquals("总资产", texts(ranking.findViewById(R.id.titleNameView)).single())
        assertEquals(game.player().coins.toString(), texts(rows)[2])

        // The back view finishes the screen.
        tap(ranking.findViewById(R.id.backView))
        assertTrue(ranking.isFinishing)
    }

    /**
     * The first row's texts are compared exactly, so the line text keeps its trailing \r\n. The
     * picture must have arrived as a BitmapDrawable.
     */
    @Test
    fun catalogueShowsPictureNameSkillAndNumberedLines() {
        loggedIn()
        val catalogue = launch(TuJianActivity::class.java)
        val list = catalogue.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(8, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        assertEquals(listOf("37级牛", "每日分红", "1.两个36级合成\r\n"), texts(first))
        assertTrue(first.findViewById<ImageView>(R.id.imageView).drawable is BitmapDrawable)
    }
}
