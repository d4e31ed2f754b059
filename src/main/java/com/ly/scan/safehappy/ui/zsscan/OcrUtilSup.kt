package com.ly.scan.safehappy.ui.zsscan

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ly.scan.safehappy.util.AuthService

/**
 * Gets the OCR access token off the main thread and reports it on the main thread.
 */
object OcrUtilSup {

    interface InitListener {
        fun onResult(status: Boolean?)
    }

    interface TokenListener {
        fun onResult(token: String?)
    }

    /**
     * Works like the three-argument form, but with no token listener.
     */
    @JvmStatic
    fun initOcr(context: Context, listener: InitListener) {
        initOcr(context, listener, null)
    }

    /**
     * Both listeners are optional. Both run on the main thread, the init listener first, and the
     * init listener gets false when no token came back.
     */
    @JvmStatic
    fun initOcr(context: Context, listener: InitListener?, tokenListener: TokenListener?) {
        Thread(Runnable {
            // getAuth stores the token under "access_token"; null means the fetch failed.
            val token = AuthService.getAuth()
            Handler(Looper.getMainLooper()).post {
                listener?.onResult(token != null)
                tokenListener?.onResult(token)
            }
        }).start()
    }
}
