/*
 * Converts bytes to single-line Base64 and back, passing null through; decode also returns null
 * for malformed input instead of throwing.
 */
package com.ly.scan.safehappy.util

import android.util.Base64

object Base64Util {

    @JvmStatic
    fun encode(bytes: ByteArray?): String? =
        if (bytes == null) null else Base64.encodeToString(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun decode(s: String?): ByteArray? = try {
        if (s == null) null else Base64.decode(s, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        null
    }
}
