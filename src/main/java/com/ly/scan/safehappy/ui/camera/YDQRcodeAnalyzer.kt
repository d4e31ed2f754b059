/*
 * Implements a CameraX analyzer that reads QR codes from camera frames with ZXing. Each
 * YUV_420_888 frame has its luminance plane copied into a packed byte array, which is wrapped as a
 * PlanarYUVLuminanceSource, binarized and decoded. Decoded text goes to resultHandler, and so does
 * the exception message when decoding fails.
 */
package com.ly.scan.safehappy.ui.camera

import android.graphics.ImageFormat
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlin.math.min

class YDQRcodeAnalyzer(private val resultHandler: (msg: String?) -> Unit) : ImageAnalysis.Analyzer {
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }
    /**
     * Reused across frames; it is reallocated only when the plane size changes, and only the first
     * width*height bytes hold packed data.
     */
    private var mYBuffer: ByteArray = ByteArray(0)

    private fun toYBuffer(image: ImageProxy): ByteArray {
        val yPlane = image.planes[0]
        val buffer = yPlane.buffer
        buffer.rewind()
        val size = buffer.remaining()
        if (mYBuffer.size != size) {
            Log.w("BarcodeAnalyzer","swap buffer since size ${mYBuffer.size} != $size")
            mYBuffer = ByteArray(size)
        }

        //start to read Y channel
        var offset = 0
        // Drops row padding: with width 640 and rowStride 704, each get reads 640 bytes, then the
        // position moves 64 bytes ahead to the next row, clamped to size for a last row that may
        // lack padding.
        for (row in 0 until image.height) {
            buffer.get(mYBuffer, offset, image.width)
            offset += image.width
            buffer.position(min(size, buffer.position() - image.width + yPlane.rowStride))
        }

        return mYBuffer
    }

    override fun analyze(image: ImageProxy) {
        if (ImageFormat.YUV_420_888 != image.format) {
            Log.e("BarcodeAnalyzer", "expect YUV_420_888, now = ${image.format}")
            image.close()
            return
        }
        val height = image.height
        val width = image.width
        val buffer = toYBuffer(image)
        val builder = PlanarYUVLuminanceSource(
            buffer, width, height, 0, 0, width, height,
            false
        )
        // Closed right after the copy so CameraX can deliver the next frame, while decoding works
        // on the copied bytes.
        image.close()
        val bitmap = BinaryBitmap(HybridBinarizer(builder))
        try {
            val result = reader.decodeWithState(bitmap)
            resultHandler(result.text)
        } catch (e: Exception) {
            // When no QR code is found, the handler receives the exception message, which may be
            // null.
            resultHandler(e.message)
        }
    }
}
