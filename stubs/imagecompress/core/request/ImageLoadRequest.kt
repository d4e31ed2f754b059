// Replacement for the imagecompress library (not served): load(ctx, file).setCompressLevel(n).setCallback(cb) compresses to a JPEG.
package imagecompress.core.request

import android.content.Context
import java.io.File

class ImageLoadRequest private constructor(private val context: Context, private val file: File?) {
    private var level = 5

    /** 1..9, higher gives a smaller file (lower JPEG quality and a smaller long side). */
    fun setCompressLevel(level: Int): ImageLoadRequest {
        this.level = level.coerceIn(1, 9)
        return this
    }

    /** Starts the compression; [callback] is called on the main thread. */
    fun setCallback(callback: FileCallback) {
        JpegCompressor.compress(
            context, file, 0, 2400 - level * 200, 100 - level * 10,
            callback::onStart, callback::onSuccess, callback::onError
        )
    }

    companion object {
        @JvmStatic
        fun load(context: Context, file: File?) = ImageLoadRequest(context, file)
    }
}
