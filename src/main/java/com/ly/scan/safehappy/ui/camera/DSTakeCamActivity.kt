/*
 * Shows a CameraX back-camera preview and saves a captured photo as a timestamped JPEG. It then
 * either opens an effect screen chosen by type or returns the path to the caller. The gallery
 * button opens DSSelectPictureActivity instead. The activity registers with EventBus in initView,
 * unregisters in onDestroy, and closes itself when the string "111" is posted.
 */
package com.ly.scan.safehappy.ui.camera

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.ui.huoshan.ac.LzpxfActivity
import com.ly.scan.safehappy.ui.huoshan.ac.YDHSRxmhPictureHcActivity
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDToastUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_ds_take_cam_wm.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Takes the photo for an effect. isTake true opens the effect screen of "type" with the photo,
 * false hands the photo's path back as "imageUri".
 */
class DSTakeCamActivity : WYBaseActivity() {

    var type = 0
    var isTake = true
    private var imageCapture: ImageCapture? = null

    override fun setLayoutId() = R.layout.activity_ds_take_cam_wm

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Both extras are read once here, and onPhotoSaved uses them later to pick the next step.
        type = intent.getIntExtra("type", 0)
        isTake = intent.getBooleanExtra("isTake", true)
        startCamera()
    }

    override fun initData() {
        tv_take_back.setOnClickListener { finish() }
        YDRxUtils.doubleClick(tv_take_photo, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                takePhoto()
            }
        })
        YDRxUtils.doubleClick(tv_take_gallery, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(this@DSTakeCamActivity, DSSelectPictureActivity::class.java)
                        .putExtra("type", type)
                        .putExtra("isCameraToGallery", true)
                )
            }
        })
    }

    private fun startCamera() {
        // FEATURE_CAMERA_ANY accepts any camera. The back camera itself is checked later, once the
        // provider is ready.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            showNoCamera()
            return
        }
        WYCameraNewActivity.configureCameraX()
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so views can be added and the camera bound on
        // the UI thread. By then the future is complete, so get does not block.
        future.addListener({
            try {
                val provider = future.get()
                if (!provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)) {
                    showNoCamera()
                    return@addListener
                }
                // The preview view is created in code and added to fl_take_preview only after a
                // back camera is confirmed.
                val previewView = PreviewView(this)
                fl_take_preview.addView(previewView)
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(previewView.surfaceProvider)
                val capture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .build()
                // unbindAll clears earlier use cases so that binding the same camera again does
                // not fail. bindToLifecycle then ties the camera to this activity's lifecycle.
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                // Set only after binding succeeds. Until then, takePhoto shows the no-camera
                // message instead of capturing.
                imageCapture = capture
            } catch (e: Exception) {
                e.printStackTrace()
                showNoCamera()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun showNoCamera() {
        tv_take_no_camera.visibility = View.VISIBLE
        YDToastUtils.showShort(getString(R.string.effects_no_camera))
    }

    private fun takePhoto() {
        // Copying the mutable property to a local val lets Kotlin smart-cast it after the null
        // check.
        val capture = imageCapture
        if (capture == null) {
            showNoCamera()
            return
        }
        // The app-specific pictures directory needs no storage permission. getExternalFilesDir
        // returns null when external storage is unavailable, and internal files are used then.
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        dir.mkdirs()
        // The current time in milliseconds names the file, so each capture gets its own JPEG.
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        // Callbacks arrive on the main executor, so onPhotoSaved can start activities and finish
        // directly.
        capture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                onPhotoSaved(file.absolutePath)
            }

            override fun onError(exception: ImageCaptureException) {
                // On failure the screen stays open, so the user can take another photo.
                YDToastUtils.showShort("拍照失败")
            }
        })
    }

    /** The photo at path is ready: open the effect screen or hand the path back. */
    fun onPhotoSaved(path: String) {
        if (isTake) {
            // Type 1 opens YDHSRxmhPictureHcActivity, types 6 and 12 open LzpxfActivity, and any
            // other type opens WYPictureHcActivity. For example, type 12 with isTake true starts
            // LzpxfActivity with the path in imageUri.
            val target = when (type) {
                1 -> YDHSRxmhPictureHcActivity::class.java
                6, 12 -> LzpxfActivity::class.java
                else -> WYPictureHcActivity::class.java
            }
            startActivity(Intent(this, target).putExtra("type", type).putExtra("imageUri", path))
        } else {
            // The path reaches only a caller that started this activity for a result.
            setResult(RESULT_OK, Intent().putExtra("imageUri", path))
        }
        // Runs in both branches, so the capture screen never stays behind the next screen or the
        // caller.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: String) {
        if (msg == "111") {
            finish()
        }
    }

    override fun onDestroy() {
        // Unregistering stops EventBus from holding and delivering events to the destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
