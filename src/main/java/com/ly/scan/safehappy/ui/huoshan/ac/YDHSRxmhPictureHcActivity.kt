/*
 * Lets the user preview a picture passed in by path, apply one of five cartoon styles to it, and
 * save a styled result to the gallery. Tapping a tile sets imageType, refreshes the selection
 * markers, and then either shows a cached bitmap or starts loadRxml. loadRxml compresses the
 * source file, Base64-encodes it and hands it with a style key to HSUtils. The reply comes back
 * through HSCallBack, is posted to the UI thread, closes the loading dialog and is decoded into
 * the matching bitmap field by loadFinish. Saving writes the current style's bitmap, registers it
 * with MediaStore and prepends its path to the stored "templates" list.
 */
package com.ly.scan.safehappy.ui.huoshan.ac

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView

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

class YDHSRxmhPictureHcActivity : WYBaseActivity() {
    /**
     * Created on the first loading() call and reused after that; unLoading dismisses it only when
     * it exists and is showing.
     */
    private var yjLoadingDialog: YJLoadingDialog? = null


    var type = 1
    /**
     * Source image path from the imageUri extra; it is shown as the original and read as a file by
     * loadRxml for compression.
     */
    var iamgeUris: String? = null

    /**
     * Per-style cache filled by loadFinish for styles 1 to 5. A non-null entry lets
     * toCreateComicImage show it without a new request and lets toPictureComposition save it.
     */
    var bitmap1: Bitmap? =null
    var bitmap2: Bitmap? =null
    var bitmap3: Bitmap? =null
    var bitmap4: Bitmap? =null
    var bitmap5: Bitmap? =null

    /**
     * Index of the selected tile. It drives initSelect, the cache slot chosen in loadFinish, the
     * branches of toCreateComicImage and toPictureComposition, and the style key in loadRxml.
     */
    var imageType = 0//0原图 1日漫风 2韩国日漫 3港味滤镜 4复古漫画 5萌娃滤镜
    override fun initData() {

    }

    /**
     * Shows exactly one of the six markers when imageType is 0 to 5 and hides all six for any
     * other value.
     */
    private fun initSelect() {
        findViewById<View>(R.id.view_select_0).visibility =
            if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility =
            if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility =
            if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility =
            if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility =
            if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility =
            if (imageType == 5) View.VISIBLE else View.GONE
    }

    /**
     * Decodes the Base64 reply into bytes and then a Bitmap, stores it in the slot for imageType
     * and shows it. The slot is chosen by imageType at the time the reply arrives, so a tile
     * picked while the request runs receives it; for imageType 0 nothing happens.
     */
    fun loadFinish(rlmhImg: String) {
        when (imageType) {
            1 -> {
                bitmap1 = FileUtils.bytes2Bitmap(Base64Util.decode(rlmhImg))
                Glide.with(this)
                    .load(bitmap1)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }

            2 -> {
                bitmap2 = FileUtils.bytes2Bitmap(Base64Util.decode(rlmhImg))
                Glide.with(this)
                    .load(bitmap2)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }

            3 -> {
                bitmap3 = FileUtils.bytes2Bitmap(Base64Util.decode(rlmhImg))
                Glide.with(this)
                    .load(bitmap3)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }

            4 -> {
                bitmap4 = FileUtils.bytes2Bitmap(Base64Util.decode(rlmhImg))
                Glide.with(this)
                    .load(bitmap4)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }

            5 -> {
                bitmap5 = FileUtils.bytes2Bitmap(Base64Util.decode(rlmhImg))
                Glide.with(this)
                    .load(bitmap5)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * Creates the dialog once and shows it on every call, so repeated requests reuse one instance.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = YJLoadingDialog(this)
            yjLoadingDialog?.show()
        } else {
            yjLoadingDialog?.show()
        }
    }

    /**
     * Refreshes the markers and reloads iv_picture before toCreateComicImage loads the content for
     * the new choice.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this).load("")
            .into(findViewById<ImageView>(R.id.iv_picture))
    }

    private fun savePicture(bitmap: Bitmap) {
        try {
            val path = FileUtils.saveBitmap(bitmap, this)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = Uri.parse("file://$path")
            this.sendBroadcast(mediaScanIntent)

            // The saved path goes first in the stored list: ["a", "b"] becomes [path, "a", "b"],
            // and a null or empty list becomes [path].
            var dataList: MutableList<String> = ArrayList()
            dataList = SharedPreUtils.getInstance().getDataList<String>("templates")
            if (dataList != null && dataList.size > 0) {
                dataList.add(0, path!!)
            } else {
                dataList = ArrayList()
                dataList.add(path!!)
            }
            SharedPreUtils.getInstance()
                .setDataList("templates", dataList)
            YDToastUtils.showLong("保存完成")
            // Closes the screen only after the file, the MediaStore row and the list update have
            // all succeeded.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            YDToastUtils.showLong("保存失败")
        }
    }

    /**
     * Style 0 reloads the source path. Styles 1 to 5 show their cached bitmap or, while it is
     * still null, start loadRxml, which keeps the loading dialog up until the request ends.
     */
    private fun toCreateComicImage() {
        resetui()
        when (imageType) {
            0 -> {
                Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.iv_picture))
            }

            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }

            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }

            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }

            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }

            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        }
    }

    /**
     * Only styles 1 to 5 can be saved, and only once their bitmap exists. A null slot leaves the
     * tap without effect, and style 0 shows a toast instead.
     */
    private fun toPictureComposition() {
        when (imageType) {
            0 -> {
                YDToastUtils.showShort("请选择非原图")
            }

            1 -> {
                bitmap1?.let { savePicture(it) }
            }

            2 -> {
                bitmap2?.let { savePicture(it) }
            }

            3 -> {
                bitmap3?.let { savePicture(it) }
            }

            4 -> {
                bitmap4?.let { savePicture(it) }
            }

            5 -> {
                bitmap5?.let { savePicture(it) }
            }
        }
    }

    /**
     * Called for every request outcome. A false value adds the failure toast, and the dialog is
     * dismissed only when it exists and is showing.
     */
    fun unLoading(isSuccess: Boolean) {
        if (!isSuccess) {
            YDToastUtils.showLong("合成失败")
        }
        if (yjLoadingDialog != null && yjLoadingDialog!!.isShowing) {
            yjLoadingDialog?.dismiss()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl))
        // Both extras are read before the image views load; imageUri feeds the preview and the
        // original thumbnail, which also gets a placeholder.
        type = intent.getIntExtra("type", 1)
        iamgeUris = intent?.getStringExtra("imageUri")
        Glide.with(this)
            .load(iamgeUris).into(findViewById<ImageView>(R.id.iv_picture))
        Glide.with(this).load(iamgeUris)
            .placeholder(R.mipmap.camera_default_pic)
            .into(findViewById<ImageView>(R.id.iv_yuantu))

        // Starts on the original image so that the first marker is the selected one.
        imageType = 0
        initSelect()

        //保存
        YDRxUtils.doubleClick(findViewById(R.id.tv_save), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })

        //关闭界面
        findViewById<View>(R.id.iv_close).setOnClickListener {
            this@YDHSRxmhPictureHcActivity.finish()
        }

        // Each of the six tiles sets imageType to its index from 0 to 5 before calling
        // toCreateComicImage. That order matters because toCreateComicImage and loadRxml read the
        // new value.
        YDRxUtils.doubleClick(findViewById(R.id.rl_yutu), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 0
                toCreateComicImage()
            }
        })

        YDRxUtils.doubleClick(findViewById(R.id.rl_rmf), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 1
                toCreateComicImage()
            }
        })

        YDRxUtils.doubleClick(findViewById(R.id.rl_qtrmf), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 2
                toCreateComicImage()
            }
        })


        YDRxUtils.doubleClick(findViewById(R.id.rl_qtgmf), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 3
                toCreateComicImage()
            }
        })

        YDRxUtils.doubleClick(findViewById(R.id.rl_fgmh), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 4
                toCreateComicImage()
            }
        })

        YDRxUtils.doubleClick(findViewById(R.id.rl_mengm), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 5
                toCreateComicImage()
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_picture_rlmh
    }

     /**
      * Maps imageType 1 to 5 to the style key sent with the image. The dialog is shown before the
      * mapping, so the empty-style branch closes it again through unLoading(false).
      */
     fun loadRxml() {
        loading()

        var style = ""
        when (imageType) {
            1 -> {
                style = "jpcartoon_head"
            }

            2 -> {
                style = "jpcartoon"
            }

            3 -> {
                style = "hkcartoon"
            }

            4 -> {
                style = "classic_cartoon"
            }

            5 -> {
                style = "tccartoon"
            }
        }

        if (style.isNullOrEmpty()) {
            unLoading(false)
            return
        }

        // Compresses the source file at level 4 before encoding. The callbacks may run off the
        // main thread, so every UI step is posted with runOnUiThread.
        val theRequest = ImageLoadRequest.load(this, FileUtils.getFileByPath(iamgeUris))
        theRequest.setCompressLevel(4)
        theRequest.setCallback(object : FileCallback {
            override fun onError(e: Throwable?) {
                runOnUiThread{
                    unLoading(false)
                }
            }

            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                // Send the resulting image as Base64 together with the selected cartoon style
                val str = FileUtils.readFileByBytes(file?.absolutePath)
                // Reads the compressed file's bytes, Base64-encodes them and passes them with the
                // style key to HSUtils().loadHS.
                val base64 = Base64Util.encode(str)
                HSUtils().loadHS(1, base64, style, object : HSCallBack {
                    override fun finish(rlmhImg: String) {
                        runOnUiThread {
                            // Dismisses the dialog first, then decodes and shows the result in
                            // loadFinish.
                            unLoading(true)
                            loadFinish(rlmhImg)
                        }
                    }

                    override fun error() {
                        runOnUiThread {
                             unLoading(false)
                        }
                    }
                })
            }
        })
    }
}
