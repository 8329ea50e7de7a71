/*
 * Checks WebViewActivity's title, its loaded URL and its two ways out, the back key and the bar's
 * arrow, which step back through the page history before closing. It also checks the URL the share
 * page loads. History is pushed into the shadow WebView by hand.
 */
package com.galdaria.game.pages

import android.view.KeyEvent
import android.webkit.WebView
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.share.ShareActivity
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.nq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The web pages: WebViewActivity and the share page. */
class WebPagesTest : PagesFixture() {
    private val privacy = ApiService.baseUrl + "user/privacy"

    /** The privacy page, after the user has followed a link from it (the shadow keeps no history of its own). */
    private fun pageWithHistory(): WebViewActivity {
        val intent = android.content.Intent(app, WebViewActivity::class.java).putExtra("url", privacy).putExtra("title", "隐私政策")
        return launch(WebViewActivity::class.java, intent).also {
            // With these two entries, the first back goes back and the next one finishes, as the
            // tests below expect.
            listOf(privacy, ApiService.baseUrl + "user/protocol").forEach(shadowOf(it.findViewById<WebView>(R.id.webview))::pushEntryToHistory)
        }
    }

    private fun back(activity: WebViewActivity) {
        // Both key down and key up are sent, because a real key press gives both.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        settle()
    }

    @Test
    fun aWebPageShowsItsTitleLoadsItsUrlAndBackStepsBackBeforeClosing() {
        val page = pageWithHistory()
        val web = shadowOf(page.findViewById<WebView>(R.id.webview))
        assertNotNull(viewWithText(page, "隐私政策"))
        assertEquals(privacy, web.lastLoadedUrl)
        back(page)
        // The first back calls goBack exactly once and keeps the screen open.
        assertEquals(1, web.goBackInvocations)
        assertFalse(page.isFinishing)
        back(page)
        assertTrue(page.isFinishing)
    }

    @Test
    fun theBarsArrowStepsBackFirstAndItsCloseTextClosesAtOnce() {
        val page = pageWithHistory()
        // The arrow goes back once. The 关闭 text then finishes the screen without stepping back.
        tap(page.findViewById(R.id.left_image_id))
        assertEquals(1, shadowOf(page.findViewById<WebView>(R.id.webview)).goBackInvocations)
        assertFalse(page.isFinishing)
        tap(page, "关闭")
        assertTrue(page.isFinishing)
    }

    @Test
    fun shareOpensTheServersFriendPage() {
        loggedIn()
        val share = launch(ShareActivity::class.java)
        // The share screen loads the server's getFriend page under ApiService.baseUrl.
        assertEquals(ApiService.baseUrl + "user/getFriend", shadowOf(share.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
