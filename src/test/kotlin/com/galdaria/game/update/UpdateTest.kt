/*
 * Drives the update flow from the dialog MainActivity shows when the server offers a newer
 * version. It covers the storage permission, the download service with its progress notifications,
 * the FileProvider URI handed to the installer, and the detour through the unknown-sources
 * settings. The server's version and constraint are set before launch. The download runs in a
 * service the test builds itself from the intent the app recorded.
 */
package com.galdaria.game.update

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import com.galdaria.game.AppTest
import com.galdaria.game.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

class UpdateTest : AppTest() {
    companion object {
        /** One external storage for the whole run, as FileProvider keeps the roots it first saw. */
        private val sdcard = Files.createTempDirectory("sdcard")
    }

    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE

    @Before
    fun device() {
        // The storage is marked as mounted, so the app treats it as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // as on a phone, the public folders (Download) lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(sdcard)
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard)
        // The temp folder outlives each test, so an apk left by an earlier test is removed first.
        apk().delete()
        loggedIn()
    }

    private fun offered(version: Float, constraint: Int = 0): MainActivity {
        // These are set before launch, so the check made when the main screen opens sees them.
        // constraint 1 makes the update forced.
        game.version = version
        game.constraint = constraint
        return launch(MainActivity::class.java)
    }

    /**
     * Drains the started services until it reaches the update service. Any others are dropped, and
     * null means none was started.
     */
    private fun updateService(): Intent? =
        generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component!!.className == AppUpdateIntentService::class.java.name }

    /** Runs the update service the app started as the system would, until its download thread has handed on. */
    private fun runDownload(done: () -> Boolean): Set<Int> {
        val intent = checkNotNull(updateService()) { "no update service started" }
        // startCommand(0, 1) passes no flags and start id 1, as the system would.
        Robolectric.buildService(AppUpdateIntentService::class.java, intent).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val progress = mutableSetOf<Int>()
        // The wait is ten seconds at most. A timeout returns without failing, leaving the asserts
        // to the callers.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // The android.progress extra of every notification is gathered on each pass, so the
            // set holds each percentage that was shown.
            notifications.allNotifications.forEach { progress += it.extras.getInt("android.progress") }
            idle()
            Thread.sleep(10)
        }
        return progress
    }

    /**
     * The file is named after the app's package and lies in the Downloads folder.
     */
    private fun apk() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "${app.packageName}.apk")

    /**
     * Started activities without the given action are drained and lost.
     */
    private fun opened(action: String) = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == action }

    private fun assertInstallerOpened(install: Intent?) {
        checkNotNull(install) { "no installer opened" }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.galdaria.nq.fileprovider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading the whole 64 KiB through the content URI shows that the URI leads to the
        // downloaded file.
        assertEquals(64 * 1024, app.contentResolver.openInputStream(install.data!!)!!.readBytes().size)
    }

    @Test
    fun newerVersionAsksStorageDownloadsWithProgressAndOpensTheInstaller() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val apkServed = game.server.dispatcher
        // The wrapper passes every request on and throttles only .apk bodies, to 32 KiB per
        // second. The 64 KiB apk therefore arrives in two halves a second apart, so 50 appears
        // among the progress values.
        game.server.dispatcher = object : Dispatcher() {  // half the apk, then a pause: the progress shows
            override fun dispatch(request: RecordedRequest): MockResponse = apkServed.dispatch(request)
                .apply { if (request.path!!.endsWith(".apk")) throttleBody(32 * 1024, 1, TimeUnit.SECONDS) }
        }
        val main = offered(1.1f)
        assertNotNull(viewWithText(main, "新版本升级"))
        assertNotNull(viewWithText(main, game.versionDesc))
        assertNotNull(viewWithText(main, "取消"))

        viewWithText(main, "确定")!!.performClick()
        assertEquals(storage, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        // Nothing is downloaded before the permission is granted.
        assertNull(updateService())
        shadowOf(app).grantPermissions(storage)
        // The grant is given to the shadow app first and then reported to the activity, as the
        // system would do after the dialog.
        main.onRequestPermissionsResult(0, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_GRANTED))

        var install: Intent? = null
        // install keeps the first match, because opened() drains the queue and would not find the
        // same intent again.
        val progress = runDownload { install = install ?: opened(Intent.ACTION_VIEW); install != null }
        assertTrue(50 in progress)
        assertEquals(64 * 1024L, apk().length())
        assertInstallerOpened(install)
    }

    @Test
    fun forcedUpdateHasNoCancelAndStaysOnBackAndOutsideTaps() {
        val main = offered(2.0f, constraint = 1)
        assertNull(viewWithText(main, "取消"))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A tap at (5, 5), outside the dialog, with both down and up at time 0.
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 5f, 5f, 0))
        }
        idle()
        assertNotNull(viewWithText(main, "新版本升级"))
        assertFalse(main.isFinishing)
    }

    @Test
    fun refusedStorageAgainDownloadsNothing() {
        // A rationale to show marks storage as refused once before.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(storage, true)  // refused once before
        val main = offered(1.1f)
        viewWithText(main, "确定")!!.performClick()
        assertEquals(storage, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).denyPermissions(storage)
        main.onRequestPermissionsResult(0, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertNull(updateService())
    }

    @Test
    fun versionNotAboveTheAppsShowsNothing() {
        // Offering 1.0 shows nothing, while 1.1 in the other tests shows the dialog.
        val main = offered(1.0f)
        assertNull(viewWithText(main, "新版本升级"))
    }

    @Test
    fun withoutInstallPermissionTheSettingsOpenAndTheApkInstallsOnReturn() {
        shadowOf(app).grantPermissions(storage)
        val main = offered(1.1f)
        viewWithText(main, "确定")!!.performClick()
        // Storage is already granted, so no request is made.
        assertNull(shadowOf(main).lastRequestedPermission)

        // peek leaves the result request on the queue, for the next line to take.
        runDownload { shadowOf(main).peekNextStartedActivityForResult() != null }
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        assertEquals("package:${app.packageName}", settings.intent.dataString)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Installs are allowed, and then returning OK from settings makes the app open the
        // installer with the downloaded apk.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertInstallerOpened(opened(Intent.ACTION_VIEW))
    }
}
