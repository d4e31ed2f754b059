package com.ly.scan.safehappy.util

import com.ly.scan.safehappy.WYApplication

object YDAppUtils {

    /** versionName from the manifest, "" when it can't be read. */
    @JvmStatic
    fun getAppVersionName(): String {
        return try {
            val context = WYApplication.CONTEXT
            // A null versionName also gives "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
