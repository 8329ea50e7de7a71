// Start command: runs the app in Robolectric against the local server stand-ins, prints the screen shown and writes target/screen.png.
package com.galdaria.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galdaria.server.CarrierServer
import com.galdaria.server.GameServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false, with these options:
 * -Dstart.session=1 starts logged in (privacy accepted, a session of the seed account stored);
 * -Dstart.click=同意,本机号码一键登录 taps the views showing these texts, one after another;
 * -Dstart.mobile=13800138000 the SIM's number for quick login (empty: none); -Dstart.version=1.1 the version the
 * server offers; -Dstart.wait=10000 the longest wait, in ms, for the app's requests after each step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    companion object {
        lateinit var game: GameServer
        lateinit var carrier: CarrierServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            game = GameServer().start()
            carrier = CarrierServer().start()
            System.getProperty("start.version")?.let { game.version = it.toFloat() }
            System.setProperty("api.baseUrl", game.baseUrl())
            System.setProperty("quicklogin.baseUrl", carrier.baseUrl())
            println("Game server: ${game.baseUrl()}  carrier: ${carrier.baseUrl()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            game.stop()
            carrier.stop()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val shown = mutableListOf<Activity>()
    private val wait = System.getProperty("start.wait", "10000").toLong()

    @Test
    fun start() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(System.getProperty("start.mobile", GameServer.SEED_MOBILE))
        if (System.getProperty("start.session") == "1") PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("init", true).putString("session_id", game.session()).commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName).also {
                val info = app.packageManager.queryIntentActivities(it, 0).first().activityInfo
                it.setClassName(info.packageName, info.name)
            }
        show(launch)
        settle()
        System.getProperty("start.click")?.split(',')?.filter { it.isNotBlank() }?.forEach { text ->
            val root = top().window.decorView
            val view = find(root, text.trim())
            println("Tap \"$text\": " + if (view == null) "not on screen" else view.javaClass.simpleName)
            if (view != null) tap(root, view)
            settle()
        }
        report(top())
    }

    private fun show(intent: Intent) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val cls = name?.let { runCatching { Class.forName(it).asSubclass(Activity::class.java) }.getOrNull() }
        if (cls == null) println("Started outside the app: $intent")
        else shown += Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the main looper, opens the activities the app starts, until no request has come in for a while. */
    private fun settle() {
        val end = System.currentTimeMillis() + wait
        var seen = -1
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) { show(next); quietSince = System.currentTimeMillis(); continue }
            val requests = game.server.requestCount + carrier.server.requestCount
            if (requests != seen) { seen = requests; quietSince = System.currentTimeMillis() }
            else if (System.currentTimeMillis() - quietSince > 1000) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun top() = shown.lastOrNull { !it.isFinishing && !it.isDestroyed } ?: shown.last()

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString().trim() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** A finger down and up on the middle of [view], so the touch goes wherever the app sends it. */
    private fun tap(root: View, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) root.dispatchTouchEvent(
            MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView) when {
            view.text.isNotBlank() -> out += view.text.toString().replace('\n', ' ')
            !view.hint.isNullOrBlank() -> out += "[${view.hint}]"
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun report(activity: Activity) {
        val root = activity.window.decorView
        println("Activity on screen: ${activity.javaClass.name}")
        mutableListOf<String>().also { texts(root, it) }.forEach { println("  $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("Latest toast: $it") }
        val metrics = activity.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${file.path} (${bitmap.width}x${bitmap.height})")
    }
}
