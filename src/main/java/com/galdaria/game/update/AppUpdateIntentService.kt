/*
 * Downloads an APK from a URL passed as an intent extra, shows progress in a notification, then
 * hands the file to AppInstaller. start puts the url extra into an intent, and onHandleIntent
 * reads it and calls downloadApk. downloadApk starts a thread that streams the response into the
 * public Downloads folder as packageName.apk. Progress and failure go through one shared
 * DownloadNotification. The failure toast is posted to the main looper because Toast needs a
 * looper thread.
 */
package com.galdaria.game.update

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.galdaria.game.uitls.Toaster
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class AppUpdateIntentService : IntentService("AppUpdateIntentService") {

    companion object {
        fun start(context: Context, url: String) {
            context.startService(Intent(context, AppUpdateIntentService::class.java).apply {
                putExtra("url", url)
            })
        }
    }

    /**
     * Passed to DownloadNotification, so each progress update replaces the same notification and
     * cancel removes it.
     */
    val notificationId = 1000
    /**
     * Created on first use, after the service has its base context. Building it during
     * construction would call getSystemService too early.
     */
    val notifier: DownloadNotification by lazy {
        DownloadNotification.create(this, notificationId)
    }

    private fun downloadApk(url: String) {
        val folder =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath

        // When external storage is not mounted, the method returns without downloading.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // The work runs on a separate thread, so onHandleIntent returns at once while the
            // download continues.
            thread {
                try {
                    val httpConnection = URL(url).openConnection() as HttpURLConnection
                    httpConnection.connectTimeout = 5000
                    httpConnection.requestMethod = "GET"
                    // Any response other than 200 skips the download and only disconnects.
                    if (httpConnection.responseCode == HttpURLConnection.HTTP_OK) {
                        val folderFile = File(folder)

                        if (!folderFile.exists()) {
                            folderFile.mkdirs()
                        }

                        // The name is fixed per package, and FileOutputStream truncates the file,
                        // so each download overwrites the previous APK.
                        val apkFile = File(folder, "${packageName}.apk")
                        val fos = FileOutputStream(apkFile)
                        val buffer = ByteArray(2048)
                        var count: Int
                        var total: Long = 0
                        val length = httpConnection.contentLength
                        var oldPercent = 0

                        val ins = httpConnection.inputStream
                        while (true) {
                            count = ins.read(buffer)
                            if (count == -1) {
                                break
                            }
                            fos.write(buffer, 0, count)
                            total += count.toLong()
                            // Worked through one step: with length 10,000 and total 2,048, this
                            // gives 204,800 / 10,000 = 20.
                            val percent = (total * 100 / length).toInt()
                            // Posting only when the whole percent changes and is above zero limits
                            // the updates to at most 100, however many 2048-byte reads arrive.
                            if (percent > 0 && percent != oldPercent) {
                                notifier.updateProgress(percent)
                            }
                            oldPercent = percent
                        }
                        fos.flush()
                        fos.close()
                        ins.close()
                        // The streams are closed first, so the APK is complete on disk before
                        // installing. This runs on the download thread, with the service as
                        // context.
                        AppInstaller.startInstall(this, apkFile)
                    }
                    httpConnection.disconnect()
                } catch (e: Exception) {
                    notifier.cancel()
                    // Toast must be shown from a looper thread, so the message is posted to the
                    // main looper.
                    Handler(Looper.getMainLooper()).post { Toaster.showToast(applicationContext, "下载失败") }
                } finally {
                    // This also runs after success, so the notification is removed once the
                    // installer has been started.
                    notifier.cancel()
                }
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra("url")
        // Requires the url extra set by start. A missing extra throws here.
        downloadApk(url!!)
    }
}
