/*
 * Wraps one progress notification identified by notificationId. Construction creates the
 * low-importance update channel on Oreo and later, and fills a single Notification.Builder with
 * icon, ticker, title and text. updateProgress then reuses that builder, changing only the
 * progress. It reposts under the same id, so the shown notification is replaced rather than
 * duplicated. cancel removes it by the same id.
 */
package com.galdaria.game.update

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.galdaria.nq.R

class DownloadNotification(private var context: Context, private val notificationId: Int) {

    companion object {
        fun create(context: Context, notificationId: Int): DownloadNotification {
            return DownloadNotification(context, notificationId)
        }
    }

    /**
     * Every construction uses this same id, and creating a channel whose id already exists does
     * not add a second channel.
     */
    private val channelId = "appUpdateChannelId"
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * One builder is shared for the object's lifetime. setupNotification sets it up once, and
     * updateProgress only changes its progress.
     */
    private val builder = Notification.Builder(context)

    init {
        // Properties initialize in declaration order before this block runs, so
        // notificationManager and builder already exist when setupNotification uses them.
        setupNotification()
    }


    private fun setupNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows the notification without sound on Oreo and later.
            val channel = NotificationChannel(channelId, "应用更新", NotificationManager.IMPORTANCE_LOW)
            channel.apply {
                canBypassDnd() //可否绕过，请勿打扰模式
                enableLights(true)//闪光
                lockscreenVisibility = Notification.VISIBILITY_SECRET //锁屏不显示通知
                canShowBadge() //桌面launcher消息角标
                audioAttributes //获取系统通知响铃声音配置
                setBypassDnd(true)  //可否绕过，请勿打扰模式
                setShowBadge(true) //桌面launcher消息角标
            }

            notificationManager.createNotificationChannel(channel)
            // On Oreo and later, a notification without a valid channel id is not shown.
            builder.setChannelId(channelId)
        }
        builder.setContentIntent(null)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setTicker("开始下载最新安装包")
        builder.setContentTitle("获取最新安装包")
        builder.setContentText("正在下载中")

        builder.setWhen(System.currentTimeMillis())
        builder.setAutoCancel(true)
        builder.setPriority(Notification.PRIORITY_MAX)
        // A value of 0 turns off default sound, vibration and lights for versions where the
        // channel does not apply.
        builder.setDefaults(0)

    }

    fun updateProgress(percent: Int) {
        // The maximum is 100 in determinate mode, so percent maps directly: 45 shows a bar 45%
        // full.
        builder.setProgress(100, percent, false)
        notificationManager.notify(notificationId, builder.build())
    }

    fun cancel() {
        notificationManager.cancel(notificationId)
    }

}
