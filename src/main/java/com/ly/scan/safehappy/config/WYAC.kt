package com.ly.scan.safehappy.config

import com.ly.scan.safehappy.util.YDMmkvUtil

/**
 * App settings kept in YDMmkvUtil. Push is on until the user turns it off.
 */
class WYAC private constructor() {

    fun getPush(): Boolean {
        return !YDMmkvUtil.getBoolean(KEY_PUSH_CLOSED)
    }

    /**
     * Writes the inverse: push_closed becomes true only when push is turned off.
     */
    fun setPush(b: Boolean) {
        YDMmkvUtil.set(KEY_PUSH_CLOSED, !b)
    }

    companion object {
        private const val KEY_PUSH_CLOSED = "push_closed"
        private val instance = WYAC()

        @JvmStatic
        fun getInstance(): WYAC = instance
    }
}
