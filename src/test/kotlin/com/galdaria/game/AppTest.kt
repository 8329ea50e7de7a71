/*
 * Base for Robolectric tests that run real activities against local HTTP servers, a MockWebServer
 * for the game and a CarrierServer. The companion starts both once and publishes their URLs as
 * system properties before any test instance exists. Each test wraps the shared server in its own
 * GameServer, and launched activities are recorded and torn down afterwards. settle polls the
 * looper and both servers' request counts until the app's network work goes quiet.
 */
package com.galdaria.game

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galdaria.game.model.api.RetrofitClient
import com.galdaria.server.CarrierServer
import com.galdaria.server.GameServer
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.util.Collections

/**
 * Runs the app as the host does, against the server stand-ins on localhost: a fresh game state per test at one URL,
 * which ApiService reads once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    companion object {
        /**
         * start binds a port right away, so url() below is valid; the companion keeps one server,
         * and so one base URL, for every test in the run.
         */
        private val gameServer = MockWebServer().apply { start() }
        val carrier = CarrierServer().start()

        init {
            // Companion init runs before any AppTest instance exists, so these properties are set
            // before app is fetched and before any activity is launched.
            System.setProperty("api.baseUrl", gameServer.url("/index.php/").toString())
            System.setProperty("quicklogin.baseUrl", carrier.baseUrl())
        }
    }

    protected val app = RuntimeEnvironment.getApplication()
    protected lateinit var game: GameServer
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun freshServer() {
        game = GameServer(gameServer)
        // The telephony shadow reports SEED_MOBILE as the device's line number to any code that
        // asks for it.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(GameServer.SEED_MOBILE)
    }

    @After
    fun closeActivities() {
        // The newest activities are torn down first; runCatching lets the rest close even if one
        // throws. idle then runs what the teardown posted.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        idle()
    }

    /** Privacy accepted and a session of [mobile] stored, as after a login. */
    protected fun loggedIn(mobile: String = GameServer.SEED_MOBILE) {
        // commit writes synchronously, so the next launch reads both keys; they are the keys
        // SpUtils reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("init", true).putString("session_id", game.session(mobile)).commit()
    }

    protected fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        val controller = Robolectric.buildActivity(cls, intent)
        controllers += controller
        // setup drives create, start, postCreate, resume and visible; settle then waits out the
        // requests that startup sent.
        return controller.setup().get().also { settle() }
    }

    /** Opens the activity the app asked for last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> follow(cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        val intent = checkNotNull(shadowOf(app).nextStartedActivity) { "no activity started" }
        check(intent.component?.className == cls.name) { "started ${intent.component?.className}, not ${cls.name}" }
        return launch(cls, intent)
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** From now on the game server answers every request with HTTP 500. */
    protected fun gameServerFails() {
        game.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
    }

    /** Runs [block] and returns what escaped the app's threads meanwhile: on a device each would close the app. */
    protected fun crashesDuring(block: () -> Unit): List<Throwable> {
        // Synchronized because the handler may be called from several app threads at once.
        val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // The previous handler is restored in finally, even when block throws.
        try { block() } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        return crashes
    }

    /** Runs the main looper until the app's requests have been answered and nothing new comes for a while. */
    protected fun settle(quietMs: Long = 300) {
        // RetrofitClient's private okHttpClient is read by reflection only to ask its dispatcher
        // how many calls are still running.
        val calls = (RetrofitClient::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }
            .get(RetrofitClient) as OkHttpClient).dispatcher
        // A hard 10-second limit keeps a request that never finishes from hanging the test.
        val end = System.currentTimeMillis() + 10_000
        var seen = -1
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            idle()
            val requests = gameServer.requestCount + carrier.server.requestCount
            // Any new request on either server, or any running call, restarts the quiet clock;
            // with the default 300 ms and 20 ms sleeps, about 15 unchanged polls in a row end the
            // wait.
            if (requests != seen || calls.runningCallsCount() > 0) {
                seen = requests
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince > quietMs) break
            Thread.sleep(20)
        }
        // A final idle runs callbacks posted by answers that arrived during the last sleep.
        idle()
    }

    /** The shown view of [activity]'s window whose text is [text], popups included. */
    protected fun viewWithText(activity: Activity, text: String): View? = find(activity.window.decorView, text)

    private fun find(view: View, text: String): View? {
        // A hidden view hides its whole subtree; children are searched depth-first in order, so
        // the first match wins.
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
