package com.ly.scan.safehappy.util

import android.content.Context
import android.net.ConnectivityManager

/** True when the active network is connected. */
@Suppress("DEPRECATION")
fun Context.isInternetAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the result is false, not an exception.
    return manager.activeNetworkInfo?.isConnected == true
}
