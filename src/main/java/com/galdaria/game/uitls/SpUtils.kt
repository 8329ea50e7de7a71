/*
 * Holds the default SharedPreferences after init and routes every read and write through it; any
 * call before init throws because preferences is lateinit. Writes use apply, which updates memory
 * at once and saves to disk in the background.
 */
package com.galdaria.game.uitls

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's settings in its default SharedPreferences: "init" (privacy accepted) and "session_id".
 */
object SpUtils {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getInstance(): SpUtils = this

    /** The stored session, or "" when none is stored. */
    fun getSessionId(): String = getString("session_id") ?: ""

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /**
     * A key never stored reads as false, so "init" counts as not accepted until put stores true.
     */
    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun put(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()
}
