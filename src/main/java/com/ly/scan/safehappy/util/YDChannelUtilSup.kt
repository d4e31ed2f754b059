package com.ly.scan.safehappy.util

import android.content.Context
import android.content.pm.PackageManager

object YDChannelUtilSup {

    /** The "UMENG_CHANNEL" meta-data of the application, "official" when it is not set. */
    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // The value is read with get and turned into text, so a channel set as a number in
            // meta-data also comes out as text.
            val channel = info.metaData?.get("UMENG_CHANNEL")?.toString()
            if (channel.isNullOrEmpty()) "official" else channel
        } catch (e: Exception) {
            "official"
        }
    }
}
