/*
 * Shows short or long toasts from any thread: each call posts to a handler bound to the main
 * looper, which builds the toast with the application context.
 */
package com.ly.scan.safehappy.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ly.scan.safehappy.WYApplication

object YDToastUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showShort(msg: String) = show(msg, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(msg: String) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: String, duration: Int) {
        mainHandler.post { Toast.makeText(WYApplication.CONTEXT, msg, duration).show() }
    }
}
