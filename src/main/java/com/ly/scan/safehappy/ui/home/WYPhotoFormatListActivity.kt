/*
 * Lets the user pick any image through ACTION_GET_CONTENT, decodes it and writes it again in the
 * format of the checked radio button. onActivityResult handles the pick and calls convert, which
 * returns the new file or null. The screen then shows the saved path or a toast.
 */
package com.ly.scan.safehappy.ui.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import kotlinx.android.synthetic.main.activity_photo_format.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Converts a picked picture to JPG, PNG or WEBP and shows where it was saved. */
class WYPhotoFormatListActivity : WYBaseActivity() {
    private val REQUEST_CODE_PICK = 10002

    override fun setLayoutId(): Int = R.layout.activity_photo_format

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
        YDRxUtils.doubleClick(bt_pick, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                startActivityForResult(intent, REQUEST_CODE_PICK)
            }
        })
    }

    override fun initData() {}

    /**
     * The plain WEBP constant is deprecated in newer SDKs, so its warning is silenced.
     */
    @Suppress("DEPRECATION")
    private fun selectedFormat(): Pair<Bitmap.CompressFormat, String> = when (rg_format.checkedRadioButtonId) {
        R.id.rb_png -> Bitmap.CompressFormat.PNG to "png"
        R.id.rb_webp -> Bitmap.CompressFormat.WEBP to "webp"
        else -> Bitmap.CompressFormat.JPEG to "jpg"
    }

    private fun convert(uri: Uri): File? {
        val bitmap = try {
            // A stream that cannot be opened, a non-image or a thrown exception all end in null,
            // and convert then returns null.
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } ?: return null
        val (format, ext) = selectedFormat()
        // App-specific pictures folder, falling back to internal storage when external storage is
        // not available.
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        dir.mkdirs()
        // Millisecond timestamp with Locale.US for ASCII digits, in the shape
        // IMG_yyyyMMdd_HHmmss_SSS.png for PNG.
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + "." + ext
        val file = File(dir, name)
        return try {
            // Quality 100; PNG is lossless and ignores the value.
            file.outputStream().use { bitmap.compress(format, 100, it) }
            file
        } catch (e: Exception) {
            null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_PICK) return
        val uri = data?.data
        // A cancelled picker or a result without a URI only shows a toast.
        if (resultCode != RESULT_OK || uri == null) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show()
            return
        }
        val file = convert(uri)
        if (file == null) {
            Toast.makeText(this, "图片无法读取", Toast.LENGTH_SHORT).show()
            return
        }
        tv_path.text = file.absolutePath
    }
}
