package com.ly.scan.safehappy.util

import android.app.Activity

/** The open screens, so that all of them can be closed at once. */
class XIActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun popAllActivity() {
        // Finishes screens from a copy and then clears the list, so later removeActivity calls
        // find nothing left to remove.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        @JvmField
        val INSTANCE = XIActivityUtil()
    }
}
