// Replacement for the Luban library (not served): Luban.with(ctx).load(path).ignoreBy(kb).setCompressListener(l).launch().
package top.zibin.luban

import android.content.Context
import imagecompress.core.request.JpegCompressor
import java.io.File

class Luban private constructor(private val context: Context) {
    private var path: String? = null
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String) = apply { this.path = path }

    fun ignoreBy(kb: Int) = apply { ignoreKb = kb }

    fun setCompressListener(l: OnCompressListener) = apply { listener = l }

    /** Compresses off the main thread to a JPEG (quality 60, long side <= 1280); callbacks on the main thread. */
    fun launch() {
        val l = listener
        // Stub fixes long side 1280 and quality 60; Luban computes sampling itself.
        JpegCompressor.compress(
            context, path?.let(::File), ignoreKb, 1280, 60,
            { l?.onStart() }, { l?.onSuccess(it) }, { l?.onError(it) }
        )
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Luban(context)
    }
}
