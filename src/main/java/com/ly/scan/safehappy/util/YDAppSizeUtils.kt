package com.ly.scan.safehappy.util

object YDAppSizeUtils {

    /**
     * True only when remote is a newer dotted version than local, compared number by number
     * ("1.0.10" > "1.0.9"); missing parts count as 0, a part that is not a number gives false.
     */
    @JvmStatic
    fun isUpdata(local: String, remote: String): Boolean {
        val localParts = local.split(".")
        val remoteParts = remote.split(".")
        val size = maxOf(localParts.size, remoteParts.size)
        for (i in 0 until size) {
            // The first part that differs decides, so "1.2" and "1.2.0" are equal and give false.
            // A part that is not a number only matters if it is reached before any difference.
            val l = if (i < localParts.size) localParts[i].toIntOrNull() ?: return false else 0
            val r = if (i < remoteParts.size) remoteParts[i].toIntOrNull() ?: return false else 0
            if (r != l) {
                return r > l
            }
        }
        return false
    }
}
