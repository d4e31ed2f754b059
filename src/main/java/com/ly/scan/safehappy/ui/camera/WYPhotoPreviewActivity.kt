/*
 * Shows the photos handed over by the camera and renders each recognition answer below the first
 * one. initView reads "contentType" and the "photos" bean, then shows the first photo downsampled
 * along with the photo count. The start button gets a PhotoPreviewClickListener holding this
 * activity, whose actions read contentType, dialog and mViewModel from here. initData observes the
 * view model's four LiveData results; each is turned into text by its show method and finished
 * through showResult, which closes the dialog.
 */
package com.ly.scan.safehappy.ui.camera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.bean.BusinessLicenseResponse
import com.ly.scan.safehappy.bean.CarIdentyResponse
import com.ly.scan.safehappy.bean.RedWineResponse
import com.ly.scan.safehappy.bean.WYPhotosBean
import com.ly.scan.safehappy.bean.WYStretchRestoreResponse
import com.ly.scan.safehappy.bean.WordsResultBean
import com.ly.scan.safehappy.dialog.ProgressDialogYDWY
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDToastUtils
import com.ly.scan.safehappy.vm.YDCameraViewModel
import kotlinx.android.synthetic.main.activity_photo_preview_wy.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the first photo taken; the start button runs the recognition of its content type and the
 * answer is shown below the photo.
 */
class WYPhotoPreviewActivity : WYBaseActivity() {

    var contentType = 0
    var photos: WYPhotosBean? = null
    /**
     * Created by PhotoScanAction on first use and dismissed by the recognition callbacks and
     * showResult.
     */
    var dialog: ProgressDialogYDWY? = null
    val mViewModel: YDCameraViewModel by viewModel()
    /**
     * Read by showIdentifyTextDialog; while null it shows the no-result text.
     */
    var identifyText: ArrayList<WordsResultBean>? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_preview_wy
    }

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_preview_title)
        contentType = intent.getIntExtra("contentType", 0)
        photos = intent.getSerializableExtra("photos") as WYPhotosBean?
        tv_preview_title.text = scanTitle(contentType)
        val paths = photos?.paths
        if (!paths.isNullOrEmpty()) {
            iv_preview_photo.setImageBitmap(decodeSampled(paths[0]))
            tv_preview_progress.text = "共${paths.size}张照片"
        }
        tv_preview_back.setOnClickListener {
            finish()
        }
        YDRxUtils.doubleClick(tv_preview_start, PhotoPreviewClickListener(this))
    }

    override fun initData() {
        mViewModel.businessLicenseData.observe(this, Observer { showBusinessLicense(it) })
        mViewModel.carIdentyData.observe(this, Observer { showCarIdenty(it) })
        mViewModel.redWineData.observe(this, Observer { showRedWine(it) })
        mViewModel.dSStretchRestoreData.observe(this, Observer { showStretchRestore(it) })
    }

    /**
     * Called once per answered photo of a document scan.
     */
    fun updateProgress(index: Int) {
        // For example, index 2 of three photos gives "识别中 2/3"; with no photos the total reads 0.
        val msg = "识别中 $index/${photos?.paths?.size ?: 0}"
        tv_preview_progress.text = msg
        dialog?.setMessage(msg)
    }

    /**
     * The text of every photo, in answer order, on screen and in a dialog with a copy button.
     */
    fun showIdentifyTextDialog(type: Int) {
        // Each photo's words are trimmed and joined by line breaks, then the whole is trimmed, so
        // blank answers add no text at the ends.
        val text = identifyText?.joinToString("\n") { it.words?.trim() ?: "" }?.trim() ?: ""
        val shown = if (text.isEmpty()) "无识别结果" else text
        tv_preview_result.text = shown
        AlertDialog.Builder(this)
            .setTitle(scanTitle(contentType))
            .setMessage(shown)
            .setPositiveButton("复制") { _, _ ->
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies text rather than the shown string, so the placeholder itself is never
                // copied.
                cm.setPrimaryClip(ClipData.newPlainText("text", text))
                YDToastUtils.showShort("已复制")
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    private fun showResult(text: String) {
        dialog?.dismiss()
        // An empty answer, as from a null response, shows the no-result placeholder.
        tv_preview_result.text = if (text.isEmpty()) "无识别结果" else text
    }

    private fun showBusinessLicense(bean: BusinessLicenseResponse?) {
        val buffer = StringBuffer()
        // One "key：words" line per returned field, in the map's iteration order.
        bean?.words_result?.forEach { (key, value) ->
            buffer.append(key).append("：").append(value.words ?: "").append("\n")
        }
        showResult(buffer.toString().trim())
    }

    private fun showCarIdenty(bean: CarIdentyResponse?) {
        val buffer = StringBuffer()
        bean?.result?.forEach {
            buffer.append(it.name ?: "").append("  年份：").append(it.year ?: "")
                .append("  可信度：").append(String.format("%.2f", it.score)).append("\n")
        }
        showResult(buffer.toString().trim())
    }

    private fun showRedWine(bean: RedWineResponse?) {
        val result = bean?.result
        // && binds tighter than ||. There is no result when the bean has none, or when it reports
        // no detail and has no Chinese name. Otherwise the non-null names and description each
        // take a line.
        if (result == null || result.hasdetail == 0 && result.wineNameCn.isNullOrEmpty()) {
            showResult("")
            return
        }
        showResult(listOfNotNull(result.wineNameCn, result.wineNameEn, result.description).joinToString("\n"))
    }

    private fun showStretchRestore(bean: WYStretchRestoreResponse?) {
        try {
            // A missing image decodes to no bytes, decodeByteArray then gives null, and the
            // placeholder is shown. A malformed Base64 string throws and ends the same way.
            val bytes = Base64.decode(bean?.image ?: "", Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (bitmap != null) {
                iv_preview_photo.setImageBitmap(bitmap)
                showResult("图像修复完成")
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        showResult("")
    }

    /** Camera photos are large; the preview needs at most about 2048 pixels a side. */
    private fun decodeSampled(path: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Reads only the size. If the file cannot be decoded, the sizes stay non-positive, the
        // loop keeps sample 1, and the second decode returns null.
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // Doubles until both sides fit, giving a power of two as inSampleSize expects. For
        // example, 4000×3000 needs 2 (2000×1500), and 6000×4000 needs 4 (1500×1000).
        while (options.outWidth / sample > 2048 || options.outHeight / sample > 2048) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }
}
