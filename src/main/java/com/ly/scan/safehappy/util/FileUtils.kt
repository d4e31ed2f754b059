/*
 * Saves bitmaps as JPEG files, decodes bytes into bitmaps and reads files whole, reporting most
 * failures as null rather than throwing.
 */
package com.ly.scan.safehappy.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /** Writes the bitmap as a JPEG under the app's pictures folder; null when it can't be written, throws without a bitmap. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        requireNotNull(bitmap) { "no picture to save" }
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used then.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        return try {
            // Quality 100 is the highest JPEG setting, keeping the most detail at the largest file
            // size.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun bytes2Bitmap(bytes: ByteArray?): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @JvmStatic
    fun getFileByPath(path: String?): File? = if (path.isNullOrEmpty()) null else File(path)

    @JvmStatic
    fun readFileByBytes(path: String?): ByteArray? {
        // Null or empty paths give null without touching the file system.
        val file = getFileByPath(path) ?: return null
        return try {
            file.readBytes()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
