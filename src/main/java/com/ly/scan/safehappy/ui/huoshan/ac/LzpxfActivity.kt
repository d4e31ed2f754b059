/*
 * Applies a Volcengine effect to one picture and lets the user keep the result. loadHS shows the
 * loading dialog, compresses the file and sends it as Base64 with type to HSUtils.loadHS. The
 * answer is decoded on the main thread, then stored in bitmap and shown. A compressor or HSUtils
 * failure, or an undecodable answer, ends in unLoading(false). savePicture writes bitmap,
 * registers it with MediaStore and the "templates" list, and closes the screen.
 */
package com.ly.scan.safehappy.ui.huoshan.ac

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.ui.huoshan.HSCallBack
import com.ly.scan.safehappy.ui.huoshan.HSUtils
import com.ly.scan.safehappy.ui.huoshan.YJLoadingDialog
import com.ly.scan.safehappy.util.Base64Util
import com.ly.scan.safehappy.util.FileUtils
import com.ly.scan.safehappy.util.SharedPreUtils
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDToastUtils
import imagecompress.core.request.FileCallback
import imagecompress.core.request.ImageLoadRequest
import java.io.File
import kotlinx.android.synthetic.main.activity_lzpxf_wm.*

/**
 * Volcengine effects on one picture: 6 human segmentation (HumanSegment), 12 photo conversion
 * (ConvertPhoto). The picture from "imageUri" is shown, start makes the effect, save keeps it.
 */
class LzpxfActivity : WYBaseActivity() {

    // Any value other than 12 gets the 人像分割 title; the value is passed unchanged to
    // HSUtils.loadHS.
    var type = 6
    // One string, used both as Glide's load source and as the file path for compression.
    var iamgeUris: String? = null
    // Null until an effect has decoded; save refuses until then.
    var bitmap: Bitmap? = null
    private var yjLoadingDialog: YJLoadingDialog? = null

    override fun setLayoutId() = R.layout.activity_lzpxf_wm

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_lzpxf_title)
        type = intent.getIntExtra("type", 6)
        iamgeUris = intent.getStringExtra("imageUri")
        tv_lzpxf_title.text = if (type == 12) "照片转换" else "人像分割"
        Glide.with(this).load(iamgeUris).into(iv_lzpxf_picture)
    }

    override fun initData() {
        tv_lzpxf_close.setOnClickListener { finish() }
        YDRxUtils.doubleClick(tv_lzpxf_start, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadHS()
            }
        })
        YDRxUtils.doubleClick(tv_lzpxf_save, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                val b = bitmap
                if (b == null) {
                    YDToastUtils.showShort("请先生成图片")
                } else {
                    savePicture(b)
                }
            }
        })
    }

    private fun loading() {
        // One dialog per activity, created on first use and shown again on later starts.
        if (yjLoadingDialog == null) {
            yjLoadingDialog = YJLoadingDialog(this)
        }
        yjLoadingDialog?.show()
    }

    private fun unLoading(isSuccess: Boolean) {
        if (!isSuccess) {
            YDToastUtils.showLong("合成失败")
        }
        // Dismisses only a showing dialog, so onDestroy can call this when nothing is loading.
        if (yjLoadingDialog?.isShowing == true) {
            yjLoadingDialog?.dismiss()
        }
    }

    /** Compresses the picture, then sends it as Base64 to HSUtils.loadHS for this type. */
    fun loadHS() {
        loading()
        val request = ImageLoadRequest.load(this, FileUtils.getFileByPath(iamgeUris))
        request.setCompressLevel(4)
        request.setCallback(object : FileCallback {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                val base64 = Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath))
                HSUtils().loadHS(type, base64, "", object : HSCallBack {
                    override fun finish(rlmhImg: String) {
                        // runOnUiThread puts the decode and view updates on the main thread,
                        // whichever thread HSCallBack is called on.
                        runOnUiThread {
                            val result = FileUtils.bytes2Bitmap(Base64Util.decode(rlmhImg))
                            // An answer that does not decode to a bitmap counts as failure, and
                            // the previous bitmap is kept.
                            unLoading(result != null)
                            if (result != null) {
                                bitmap = result
                                Glide.with(this@LzpxfActivity).load(result).into(iv_lzpxf_picture)
                            }
                        }
                    }

                    override fun error() {
                        runOnUiThread { unLoading(false) }
                    }
                })
            }

            override fun onError(e: Throwable?) {
                runOnUiThread { unLoading(false) }
            }
        })
    }

    /** Writes the file, adds it to MediaStore and to the front of the "templates" list. */
    private fun savePicture(bitmap: Bitmap) {
        try {
            // !! turns a null path into an exception, which the catch reports as a save failure;
            // the same holds for a rejected MediaStore insert.
            val path = FileUtils.saveBitmap(bitmap, this)!!
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
            val dataList = SharedPreUtils.getInstance().getDataList<String>("templates")
            // The newest save goes first in the stored list.
            dataList.add(0, path)
            SharedPreUtils.getInstance().setDataList("templates", dataList)
            YDToastUtils.showLong("保存完成")
            // The screen closes only after a full success; on failure the user can try again.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            YDToastUtils.showLong("保存失败")
        }
    }

    override fun onDestroy() {
        // Passing true closes a still-showing dialog without the failure toast, before the
        // activity window goes away.
        unLoading(true)
        super.onDestroy()
    }
}
