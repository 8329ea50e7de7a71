/*
 * Runs once at startup: preferences first, since SpUtils throws until init has run, then activity
 * tracking.
 */
package com.galdaria.game.uitls

import android.app.Application

object AppInitializer {
    fun init(application: Application) {
        SpUtils.init(application)
        application.registerActivityLifecycleCallbacks(ActivityStack)
    }
}
