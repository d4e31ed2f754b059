package com.ly.scan.safehappy.util

import android.os.SystemClock
import android.view.View

object YDRxUtils {

    /** Clicks closer than this to the last accepted one are dropped. */
    const val WINDOW_MS = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    @JvmStatic
    fun doubleClick(view: View, onEvent: OnEvent) {
        // Each call keeps its own last time. A second call on the same view replaces the earlier
        // listener.
        var last = -1L
        view.setOnClickListener {
            // elapsedRealtime is not affected when the wall clock is changed.
            val now = SystemClock.elapsedRealtime()
            if (last < 0 || now - last >= WINDOW_MS) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
