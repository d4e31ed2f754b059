/*
 * Runs the in-app camera for the scan jobs and hands its photos on, and scanTitle gives the title
 * that WYPhotoPreviewActivity also shows. initView reads "contentType" and "outputFilePath" and
 * sets the controls. initData checks the camera feature and permission before startCamera, and
 * bindCamera attaches the preview plus either ImageCapture or, for type 9, a QR analyzer. Every
 * saved shot passes through onPhotoTaken, which either returns it to the caller or adds it to
 * photoPaths and opens the preview.
 */
package com.ly.scan.safehappy.ui.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.bean.WYPhotosBean
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDToastUtils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_camera_new_wy.*

/**
 * 0:文字识别 2:车型识别 4:营业执照 7:红酒识别 8:图像修复 9:二维码
 */
fun scanTitle(contentType: Int): String = when (contentType) {
    0 -> "文字识别"
    2 -> "车型识别"
    4 -> "营业执照识别"
    7 -> "红酒识别"
    8 -> "图像修复"
    9 -> "扫一扫"
    else -> "拍照识别"
}

/**
 * Camera of the scan jobs. Type 0 collects several photos until done is pressed; the other types
 * hand over after one shot. With "outputFilePath" the photo is written there and returned instead.
 */
class WYCameraNewActivity : WYBaseActivity() {

    val REQUEST_CODE_CAMERA = 0x0011

    var contentType = 0
    var outputFilePath: String? = null
    /**
     * Absolute paths of the shots in order; toPreview sends a copy to the preview screen.
     */
    val photoPaths = mutableListOf<String>()
    /**
     * Set only when bindCamera binds image capture. It stays null without a camera, without
     * permission and for QR scanning, and takePhoto then shows the no-camera toast.
     */
    private var imageCapture: ImageCapture? = null
    private var cameraExecutor: ExecutorService? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_camera_new_wy
    }

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_camera_title)
        contentType = intent.getIntExtra("contentType", 0)
        outputFilePath = intent.getStringExtra("outputFilePath")
        tv_camera_title.text = scanTitle(contentType)
        // Only document scanning without an output file collects several photos; QR scanning
        // takes none.
        val multiShot = contentType == 0 && outputFilePath == null
        tv_camera_done.visibility = if (multiShot) View.VISIBLE else View.GONE
        tv_camera_count.visibility = if (multiShot) View.VISIBLE else View.GONE
        tv_camera_shutter.visibility = if (contentType == 9) View.GONE else View.VISIBLE
        tv_qr_result.visibility = if (contentType == 9) View.VISIBLE else View.GONE
        tv_camera_count.text = "已拍0张"
    }

    override fun initData() {
        tv_camera_back.setOnClickListener {
            finish()
        }
        YDRxUtils.doubleClick(tv_camera_shutter, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                takePhoto()
            }
        })
        YDRxUtils.doubleClick(tv_camera_done, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                // Done with no shot yet only prompts, so the preview always receives at least one
                // path.
                if (photoPaths.isEmpty()) {
                    YDToastUtils.showShort("请先拍照")
                } else {
                    toPreview()
                }
            }
        })

        // A device without any camera gets the tip and toast and is never asked for permission.
        // Otherwise the camera starts now or from onRequestPermissionsResult.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            showNoCamera()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CAMERA) {
            // grantResults is empty when the prompt is cancelled, so that counts as refused. Only
            // the first entry is read because only CAMERA is requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            } else {
                YDToastUtils.showShort("请开启相机权限")
            }
        }
    }

    private fun showNoCamera() {
        tv_camera_tip.visibility = View.VISIBLE
        YDToastUtils.showShort(getString(R.string.scan_no_camera))
    }

    private fun startCamera() {
        try {
            configureCameraX()
            val future = ProcessCameraProvider.getInstance(this)
            // The listener runs on the main thread, where binding to this lifecycle and touching
            // views are allowed. future.get() rethrows an initialisation failure, which ends in
            // the no-camera tip.
            future.addListener({
                try {
                    bindCamera(future.get())
                } catch (e: Exception) {
                    e.printStackTrace()
                    showNoCamera()
                }
            }, ContextCompat.getMainExecutor(this))
        } catch (e: Exception) {
            e.printStackTrace()
            showNoCamera()
        }
    }

    private fun bindCamera(provider: ProcessCameraProvider) {
        val selector = CameraSelector.DEFAULT_BACK_CAMERA
        if (!provider.hasCamera(selector)) {
            showNoCamera()
            return
        }
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(pv_camera.surfaceProvider)
        // Clears earlier use cases so a repeated bind does not leave a second set attached.
        provider.unbindAll()
        if (contentType == 9) {
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            cameraExecutor = Executors.newSingleThreadExecutor()
            // The analyzer runs on cameraExecutor, not the main thread, so the text is posted back
            // with runOnUiThread.
            analysis.setAnalyzer(cameraExecutor!!, YDQRcodeAnalyzer { msg ->
                // Frames without a code report null; only a decoded text is shown.
                if (msg != null) {
                    runOnUiThread { tv_qr_result.text = msg }
                }
            })
            provider.bindToLifecycle(this, selector, preview, analysis)
        } else {
            imageCapture = ImageCapture.Builder().build()
            provider.bindToLifecycle(this, selector, preview, imageCapture)
        }
    }

    private fun takePhoto() {
        val capture = imageCapture
        if (capture == null) {
            YDToastUtils.showShort(getString(R.string.scan_no_camera))
            return
        }
        // With an output path the shot is written straight there. Otherwise each shot gets its own
        // file in app storage, named by the millisecond clock, so consecutive type 0 shots do not
        // overwrite each other.
        val file = if (outputFilePath != null) File(outputFilePath!!) else File(filesDir, "scan_${System.currentTimeMillis()}.jpg")
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    onPhotoTaken(file.absolutePath)
                }

                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                    YDToastUtils.showShort("拍照失败，请重试")
                }
            })
    }

    /**
     * A caller's output file gets the photo and the result; otherwise the photo joins the list,
     * and every type but 0 goes on to the preview at once.
     */
    fun onPhotoTaken(path: String) {
        if (outputFilePath != null) {
            // The two paths differ only when File changes the extra, as for a relative path.
            // Copying a file onto itself with overwrite would delete it first, so that case is
            // skipped.
            if (path != outputFilePath) {
                File(path).copyTo(File(outputFilePath!!), true)
            }
            // The caller gets back the path and the content type, so it can tell which scan the
            // photo belongs to.
            setResult(RESULT_OK, Intent().putExtra("outputFilePath", outputFilePath).putExtra("contentType", contentType))
            finish()
            return
        }
        photoPaths.add(path)
        tv_camera_count.text = "已拍${photoPaths.size}张"
        // Type 0 keeps shooting and only the done button moves on, so its counter grows; every
        // other type opens the preview after its first shot.
        if (contentType != 0) {
            toPreview()
        }
    }

    private fun toPreview() {
        val intent = Intent(this, WYPhotoPreviewActivity::class.java)
        intent.putExtra("contentType", contentType)
        // The list is copied into a new ArrayList, so the preview gets a snapshot rather than this
        // activity's live list.
        intent.putExtra("photos", WYPhotosBean(ArrayList(photoPaths)))
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor?.shutdown()
    }

    companion object {
        private var configured = false

        /**
         * The AAR manifests are not merged into the app's, so CameraX is given its Camera2
         * configuration here, once per process.
         */
        fun configureCameraX() {
            if (configured) return
            // The flag is set before trying, so a failed configuration is not attempted again in
            // this process.
            configured = true
            try {
                ProcessCameraProvider.configureInstance(Camera2Config.defaultConfig())
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
