package com.ly.scan.safehappy.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ly.scan.safehappy.WYApplication

/** Lists kept as Gson JSON in the app's SharedPreferences. */
class SharedPreUtils private constructor() {

    /**
     * The lookup runs on every access. Android hands back the same instance for the same name.
     */
    val sp: SharedPreferences
        get() = WYApplication.CONTEXT.getSharedPreferences("wy_share_data", Context.MODE_PRIVATE)

    val gson = Gson()

    /** The stored list under key, or an empty list when there is none. */
    inline fun <reified T> getDataList(key: String): MutableList<T> {
        val json = sp.getString(key, null) ?: return ArrayList()
        return try {
            gson.fromJson<MutableList<T>>(json, object : TypeToken<MutableList<T>>() {}.type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    fun <T> setDataList(key: String, list: List<T>?) {
        // A null list is stored as "[]", so reading it back gives an empty list. apply writes in
        // the background.
        sp.edit().putString(key, gson.toJson(list ?: ArrayList<T>())).apply()
    }

    companion object {
        private val sInstance by lazy { SharedPreUtils() }

        @JvmStatic
        fun getInstance(): SharedPreUtils = sInstance
    }
}
