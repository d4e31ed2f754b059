package com.ly.scan.safehappy.util

object YDScanResultUtils {

    /** Empties the saved "templates" list (the documents tab). */
    @JvmStatic
    fun clearHistory() {
        // Stores an empty JSON list instead of removing the key. Readers get an empty list in both
        // cases.
        SharedPreUtils.getInstance().setDataList("templates", mutableListOf<String>())
    }
}
