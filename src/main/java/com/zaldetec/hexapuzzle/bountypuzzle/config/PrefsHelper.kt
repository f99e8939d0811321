/*
 * Wraps one private SharedPreferences file, named after the app's package, with typed getters and
 * setters. Writes use apply, so they update memory at once and reach disk in the background.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.config

import android.content.Context
import android.content.SharedPreferences
import com.zaldetec.hexapuzzle.bountypuzzle.GameApplication

object PrefsHelper {
    private val prefs: SharedPreferences =
        GameApplication.requireApplication().getSharedPreferences(GameApplication.requireApplication().packageName, Context.MODE_PRIVATE)

    /**
     * Returns -1 when no upload time has been stored.
     */
    val lastUploadTime: Long
        get() = getLong("statistic_last_upload_time", -1L)

    /**
     * Flags can only be set to true here; getFlag returns false for any key that was never set.
     */
    fun setFlag(key: String) {
        prefs.edit().putBoolean(key, true).apply()
    }

    fun getFlag(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun setString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String): String? {
        return prefs.getString(key, defaultValue)
    }

    fun setLong(key: String, l: Long) {
        prefs.edit().putLong(key, l).apply()
    }

    fun getLong(key: String, l: Long): Long {
        return prefs.getLong(key, l)
    }

    fun setInt(key: String, i: Int) {
        prefs.edit().putInt(key, i).apply()
    }
    /**
     * Returns 0 for a missing key, so a stored 0 and an absent key look the same.
     */
    fun getInt(key: String): Int {
        return prefs.getInt(key, 0)
    }
}
