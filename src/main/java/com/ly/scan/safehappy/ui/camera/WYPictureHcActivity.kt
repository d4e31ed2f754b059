/*
 * Shows a chosen picture under a loading animation, compresses it, Base64-encodes it and sends it
 * to one of three remote image services picked by the integer "type" extra. initView reads the
 * extras and starts the animation; initData then runs the compression, and its success callback
 * builds the request map and launches a coroutine on the main dispatcher. A returned image is
 * decoded and written to a file whose path goes into savePath, and then the animation is hidden.
 * The unlock view moves on to the result screen only once savePath is set.
 */
package com.ly.scan.safehappy.ui.camera

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.api.WYRetrofitClient
import com.ly.scan.safehappy.bean.WYComicBean
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.Base64Util
import com.ly.scan.safehappy.util.FileUtils
import com.ly.scan.safehappy.util.YDMmkvUtil
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDToastUtils
import imagecompress.core.request.FileCallback
import imagecompress.core.request.ImageLoadRequest
import java.io.File
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.activity_picture_composition_wm.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WYPictureHcActivity : WYBaseActivity() {
    /**
     * 1: 卡通头像
     * 4:卡通化
     * 6:图像去雾
     */
    var type = 1
    var mImageUri: String? = null
    var configs: WYComicBean? = null
    private val mHandler = Handler()
    /**
     * File path handed to the compressor in initData; it is read from the same extra as the
     * preview URI but kept separately.
     */
    var iamgeUris: String? = null

    @SuppressLint("CheckResult")
    private fun toCreateComicImage(imageUri: String) {
        mImageUri = imageUri
        Glide.with(this).load(mImageUri).into(iv_picture)
        // The Lottie asset loops until updateUi pauses and hides it.
        iv_composition.setAnimation("xjsm.json")
        iv_composition.playAnimation()
    }

    override fun setLayoutId() = R.layout.activity_picture_composition_wm

    override fun initView(savedInstanceState: Bundle?) {
        val mBg = findViewById<LinearLayout>(R.id.ll_bg)
        YDStatusBarUtil.setPaddingSmart(this, mBg)
        // Defaults to 1, so a missing extra selects the selfie-anime request in initData.
        type = intent.getIntExtra("type", 1)
        iamgeUris = intent?.getStringExtra("imageUri")
        intent?.getStringExtra("imageUri")?.also {
            toCreateComicImage(it)
        }
        YDRxUtils.doubleClick(ly_view_unlock_video, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })
        iv_close.setOnClickListener {
            finish()
        }
    }

    /**
     * Stays null until a request succeeds, and it gates toPictureComposition.
     */
    var savePath: String? = null
    /**
     * Each request overwrites this, so onDestroy cancels only the most recently launched job.
     */
    var requestJob: Job? = null

    private fun toPictureComposition() {
        // Without a saved result, a tap does nothing and the screen stays open.
        savePath?.also {
            when (type) {
                1, 2, 4, 5, 6 -> {
                    val intent = Intent(this, WYResultCameraActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
            }
            // Outside the when, so any type not listed still closes the screen without opening the
            // result screen.
            finish()
        }
    }

    fun getSelfieAnime(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch() {
            try {
                configs = WYRetrofitClient(3).getService().getSelfieAnime(map)
                // A log_id of 18 closes the screen without saving anything or showing a toast.
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    // The response's Base64 image field is decoded to bytes, turned into a bitmap
                    // and saved, and the returned path becomes the result passed on by
                    // toPictureComposition.
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@WYPictureHcActivity)
                    updateUi()
                }
            } catch (E: UnknownHostException) {
                YDToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                YDToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow as getSelfieAnime, but a failure other than UnknownHostException closes the screen
     * without a toast.
     */
    fun getStyleTranse(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch() {
            try {
                configs = WYRetrofitClient(3).getService().getStyleTranse(map)
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@WYPictureHcActivity)
                    updateUi()
                }
            } catch (E: UnknownHostException) {
                YDToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    /**
     * Same flow and error handling as getSelfieAnime, against the dehaze endpoint.
     */
    fun getDehaze(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch() {
            try {
                configs = WYRetrofitClient(3).getService().getDehaze(map)
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@WYPictureHcActivity)
                    updateUi()
                }
            } catch (E: UnknownHostException) {
                YDToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                YDToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        iv_composition.cancelAnimation()

        requestJob?.cancel()
        // Passing null removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the main dispatcher after the result file is saved, swapping the progress views for
     * the title bar.
     */
    fun updateUi() {
        iv_composition.pauseAnimation()
        iv_composition.visibility = View.GONE
        tv_composition_tip.visibility = View.GONE
        ly_title_top.visibility = View.VISIBLE
    }

    override fun initData() {
        val request = ImageLoadRequest.load(this, FileUtils.getFileByPath(iamgeUris))
        request.setCompressLevel(4)
        request.setCallback(object : FileCallback {
            override fun onSuccess(file: File?) {
                val bytes = FileUtils.readFileByBytes(file?.absolutePath)
                val encode = Base64Util.encode(bytes)
                // Only types 1, 4 and 6 send a request; for any other value, savePath stays null
                // and the unlock view has no effect.
                when (type) {
                    1 -> {
                        val map = mutableMapOf<String, Any>(
                                "image" to encode!!, "access_token" to YDMmkvUtil.getString("access_token"))
                        getSelfieAnime(map)
                    }
                    4 -> {
                        // Same payload as type 1, plus the "cartoon" option for the style
                        // endpoint.
                        val map = mutableMapOf<String, Any>("image" to encode!!, "option" to "cartoon", "access_token" to YDMmkvUtil.getString("access_token"))
                        getStyleTranse(map)
                    }
                    6 -> {
                        val map = mutableMapOf<String, Any>("image" to encode!!, "access_token" to YDMmkvUtil.getString("access_token"))
                        getDehaze(map)
                    }
                }
            }

            override fun onStart() {

            }

            // Only the progress dialog is dismissed; no request is sent, so savePath stays null
            // and the screen remains open.
            override fun onError(e: Throwable?) {
                dismissProgressDialog()
            }
        })
    }

}
