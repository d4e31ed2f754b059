// Replacement for the imagecompress/Luban libraries (not served): the JPEG compression both use.
package imagecompress.core.request

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

internal object JpegCompressor {
    /** Off the main thread: files up to [ignoreKb] KB come back as they are, others are decoded with
     *  their long side at most [maxSide] and written to the cache dir as JPEG. Callbacks run on the main thread. */
    fun compress(
        context: Context, file: File?, ignoreKb: Int, maxSide: Int, quality: Int,
        onStart: () -> Unit, onSuccess: (File) -> Unit, onError: (Throwable) -> Unit
    ) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(onStart)
        Thread {
            try {
                val result = compressNow(context, file, ignoreKb, maxSide, quality)
                mainHandler.post { onSuccess(result) }
            } catch (e: Throwable) {
                mainHandler.post { onError(e) }
            }
        }.start()
    }

    private fun compressNow(context: Context, file: File?, ignoreKb: Int, maxSide: Int, quality: Int): File {
        if (file == null || !file.isFile) throw FileNotFoundException("no image file: $file")
        if (file.length() <= ignoreKb * 1024L) return file
        fun decode(options: BitmapFactory.Options) = file.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(bounds)
        var longSide = maxOf(bounds.outWidth, bounds.outHeight)
        if (longSide <= 0) throw IOException("cannot decode $file")
        var sampleSize = 1
        while (longSide > maxSide) {
            sampleSize *= 2
            longSide /= 2
        }
        val bitmap = decode(BitmapFactory.Options().apply { inSampleSize = sampleSize }) ?: throw IOException("cannot decode $file")
        val out = File.createTempFile("compress_", ".jpg", context.cacheDir)
        try {
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        } finally {
            bitmap.recycle()
        }
        return out
    }
}
