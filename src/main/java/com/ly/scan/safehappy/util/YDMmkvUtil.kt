/*
 * Stores typed values in the "yd_mmkv" preferences file and reads them back with fixed defaults.
 */
package com.ly.scan.safehappy.util

import android.content.Context
import android.content.SharedPreferences
import com.ly.scan.safehappy.WYApplication

/** Key-value settings of the app, kept in SharedPreferences. */
object YDMmkvUtil {

    private val prefs: SharedPreferences
        get() = WYApplication.CONTEXT.getSharedPreferences("yd_mmkv", Context.MODE_PRIVATE)

    @JvmStatic
    fun set(key: String, value: Any) {
        val editor = prefs.edit()
        // Types other than Boolean, Int, Long and Float are stored as their toString text, so they
        // can only be read back with getString.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, but later reads already see the new value.
        editor.apply()
    }

    /**
     * A missing key reads as false.
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, "") ?: ""
}
