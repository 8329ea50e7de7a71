/*
 * Keeps every live activity in creation order, adding it on create and removing it on destroy, and
 * finishes activities by class or by position in that order. finish only asks an activity to
 * close, so an entry stays listed until its onActivityDestroyed arrives.
 */
package com.galdaria.game.uitls

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's activities from the oldest to the newest, kept by the lifecycle callbacks that
 * AppInitializer registers.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    fun top(): Activity? = activities.lastOrNull()

    /**
     * Compares exact runtime classes, so a subclass of cls does not match.
     */
    fun isActivityExist(cls: Class<*>): Boolean = activities.any { it.javaClass == cls }

    fun finishActivity(cls: Class<*>) {
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    /**
     * Finishes the activities above the newest instance of cls (the oldest when reverse), and that
     * instance too unless exclude.
     */
    fun finishToActivity(cls: Class<*>, reverse: Boolean, exclude: Boolean) {
        val index = if (reverse) activities.indexOfFirst { it.javaClass == cls } else activities.indexOfLast { it.javaClass == cls }
        if (index < 0) return
        // The sublist is a view of activities and is copied before finishing. Example for A B C B
        // with cls B and exclude true: reverse false finds index 3 and finishes nothing; reverse
        // true finds index 1 and finishes C and the last B.
        activities.subList(if (exclude) index + 1 else index, activities.size).toList().forEach { it.finish() }
    }

    fun finishAllActivity() {
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
