/*
 * Tests the settings screen's collection-code flows. collection() logs in and opens the collection
 * screen from settings. pickCode writes a 40×10 PNG to the cache and hands it to the screen
 * through the Album picker's thumbnail callback. showsPicked waits until the image view holds a
 * 4:1 bitmap, which tells the picked picture apart from the square sample. The tests cover binding
 * a WeChat and an Alipay code, the checks made before upload, a failed upload, and the privacy and
 * protocol links.
 */
package com.galdaria.game.pages

import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import com.galdaria.game.model.api.ApiService
import com.galdaria.game.pages.collection.BindPayTypeActivity
import com.galdaria.game.pages.collection.CollectionMoneyActivity
import com.galdaria.game.pages.member.SettingActivity
import com.galdaria.game.pages.webview.WebViewActivity
import com.galdaria.nq.R
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.app.album.AlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Settings, the collection codes and their binding. */
class CollectionTest : PagesFixture() {

    /**
     * Opens the collection screen the way a user does, through the settings entry.
     */
    private fun collection(): CollectionMoneyActivity {
        loggedIn()
        tap(launch(SettingActivity::class.java), "收款方式")
        return follow(CollectionMoneyActivity::class.java)
    }

    /** Picks a 40×10 picture in the Album picker the screen opens; the picker hands it back as its own result path does. */
    private fun pickCode(bind: BindPayTypeActivity): File {
        // A 40×10 image gives the 4:1 ratio that showsPicked looks for.
        val file = File(app.cacheDir, "code.png")
        ImageIO.write(BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB), "png", file)
        tap(bind.findViewById(R.id.uploadView))
        // The picker's thumbnail callback receives the file's path, the same way a picked picture
        // is handed back.
        follow(AlbumActivity::class.java).onThumbnailCallback(arrayListOf(AlbumFile().apply { path = file.path }))
        settle()
        return file
    }

    /** Waits until the code picture shows the picked 4:1 picture (the bundled sample is square). */
    private fun showsPicked(bind: BindPayTypeActivity) = until("the picked picture shown") {
        (bind.findViewById<ImageView>(R.id.simpleCodeView).drawable as? BitmapDrawable)?.bitmap?.let { it.width == 4 * it.height } == true
    }

    @Test
    fun aWechatCodeIsPickedUploadedAndShownWhenTheScreenOpensAgain() {
        val collection = collection()
        tap(collection, "微信")
        val bind = follow(BindPayTypeActivity::class.java)
        // WeChat opens the bind screen with pay_type 1.
        assertEquals(1, bind.intent.getIntExtra("pay_type", 0))
        // The screen's texts are checked in their on-screen order.
        assertEquals(listOf("绑定微信", "微信账号", "微信收款码", "选择收款码图片", "提交"), texts(bind.window.decorView))
        pickCode(bind)
        showsPicked(bind)
        bind.findViewById<EditText>(R.id.accountView).setText("张三")
        tap(bind, "提交")
        assertEquals("图片上传成功", toast())
        assertTrue(bind.isFinishing)
        // The server stores the account as the player's wxName.
        assertEquals("张三", game.player().wxName)

        // Reopening WeChat shows the saved account and the uploaded picture.
        tap(collection, "微信")
        val again = follow(BindPayTypeActivity::class.java)
        assertEquals("张三", again.findViewById<EditText>(R.id.accountView).text.toString())
        showsPicked(again)
    }

    @Test
    fun anAlipayCodeNeedsAnAccountAndAPictureAndIsBoundAsAlipay() {
        val collection = collection()
        tap(collection, "支付宝")
        val bind = follow(BindPayTypeActivity::class.java)
        // Alipay opens with pay_type 2 and an Alipay account hint.
        assertEquals(2, bind.intent.getIntExtra("pay_type", 0))
        assertEquals("请输入支付宝账号", bind.findViewById<EditText>(R.id.accountView).hint)
        // The account is checked before the picture, so each submit shows only the first problem
        // found.
        tap(bind, "提交")
        assertEquals("请填写支付账户", toast())
        bind.findViewById<EditText>(R.id.accountView).setText("李四")
        tap(bind, "提交")
        assertEquals("请选择一张图片", toast())
        pickCode(bind)
        tap(bind, "提交")
        assertEquals("图片上传成功", toast())
        // Only zfbName is set, and wxName stays null.
        assertEquals("李四" to null, game.player().zfbName to game.player().wxName)
    }

    @Test
    fun anUploadThatFailsSaysSoAndStays() {
        val collection = collection()
        tap(collection, "支付宝")
        val bind = follow(BindPayTypeActivity::class.java)
        // The picked file is deleted before submitting, so the upload fails.
        pickCode(bind).delete()
        bind.findViewById<EditText>(R.id.accountView).setText("李四")
        tap(bind, "提交")
        assertEquals("图片上传失败", toast())
        assertFalse(bind.isFinishing)
        // A failed upload stores no Alipay code on the server.
        assertNull(game.player().zfbCode)
    }

    @Test
    fun privacyAndProtocolOpenTheirPages() {
        loggedIn()
        val settings = launch(SettingActivity::class.java)
        for ((text, page) in listOf("隐私政策" to "privacy", "用户协议" to "protocol")) {
            tap(settings, text)
            // Each entry starts WebViewActivity with the page's URL under baseUrl + "user/" and
            // the tapped text as its title.
            started(WebViewActivity::class.java).let {
                assertEquals(ApiService.baseUrl + "user/$page", it.getStringExtra("url"))
                assertEquals(text, it.getStringExtra("title"))
            }
        }
    }
}
