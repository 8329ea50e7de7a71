/*
 * Initializes process-wide libraries once, when the app process starts: crash reporting, the album
 * picker with Glide loading its images, centered toasts, the app's own and ad SDK initializers,
 * then JPush with debug logging off. All of this runs on the main thread before any activity is
 * created.
 */
package com.galdaria.game.base

import android.app.Application
import android.view.Gravity
import cn.jpush.android.api.JPushInterface
import com.hjq.toast.ToastUtils
import com.galdaria.game.ad.AdSdkInitializer
import com.galdaria.game.uitls.AppInitializer
import com.galdaria.game.uitls.GlideImageLoader
import com.tencent.bugly.crashreport.CrashReport
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        val albumConfig = AlbumConfig.newBuilder(this)
        albumConfig.setAlbumLoader(GlideImageLoader())
        Album.initialize(albumConfig.build())
        ToastUtils.init(this@MyApplication)
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        AppInitializer.init(this)
        AdSdkInitializer.init(this)
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);            // 初始化 JPush
    }
}
