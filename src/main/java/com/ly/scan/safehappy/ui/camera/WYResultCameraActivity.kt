/*
 * Shows a captured image whose file path arrives in the "savePath" extra and lets the user add it
 * to the device gallery or leave. initView reads the path and loads it into the preview with
 * Glide, and initData wires the close button to a confirm-to-quit dialog and the bottom button to
 * either savePicture or finish, depending on its label. savePicture inserts a MediaStore row, asks
 * the media scanner to index the file, and prepends the path to the "templates" list kept by
 * SharedPreUtils. Two seconds later mSaveDoneTask hides the progress dialog and relabels the
 * button, so the next tap finishes the screen.
 */
package com.ly.scan.safehappy.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.dialog.YDQuitTipDialog
import com.ly.scan.safehappy.dialog.YDQuitTipDialog.OnSelectQuitListener
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.SharedPreUtils
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil

class WYResultCameraActivity : WYBaseActivity() {
    var mImageUri: String? = null
    /**
     * Set at the start of savePicture, before the insert, so after the first attempt, even a
     * failed one, the button never starts another save.
     */
    var isSavePic = false
    var quitTipDialog: YDQuitTipDialog? = null
    val mHandler = Handler()
    /**
     * Runs only after a successful save; changing the label to "完成" makes the button's next click
     * call finish.
     */
    val mSaveDoneTask: Runnable = object : Runnable {
        override fun run() {
            dismissProgressDialog()
            val mTv_complte = findViewById<TextView>(R.id.tv_complte)
            mTv_complte.text = "完成"
            Toast.makeText(this@WYResultCameraActivity, "保存成功", Toast.LENGTH_SHORT).show()
        }
    }

    private fun savePicture() {
        isSavePic = true
        if (mImageUri != null) {
            showProgressDialog(R.string.saveing)
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DATA, mImageUri)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + mImageUri)))
            } catch (e: Exception) {
                e.printStackTrace()
                // The early return skips the history update and the done task, so the label stays
                // "保存".
                dismissProgressDialog()
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }

            val templates: MutableList<String> = ArrayList()
            var pictures: MutableList<String> = SharedPreUtils.getInstance().getDataList<String>("templates")
            if (pictures != null && pictures.size > 0) {
                // Newest first: a stored list ["b", "a"] becomes [path, "b", "a"].
                pictures.add(0, mImageUri!!)
            } else {
                pictures = ArrayList()
                pictures.add(mImageUri!!)
            }
            SharedPreUtils.getInstance().setDataList("templates", pictures)

            //保存完毕后的操作
            mHandler.removeCallbacks(mSaveDoneTask)
            mHandler.postDelayed(mSaveDoneTask, 2000)
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_comic_camera_wm
    }

    override fun initData() {
        val mTv_complte = findViewById<TextView>(R.id.tv_complte)
        val mIv_close = findViewById<ImageView>(R.id.iv_close)
        mIv_close.setOnClickListener {
            if (quitTipDialog == null) {
                quitTipDialog = YDQuitTipDialog(this@WYResultCameraActivity)
            }

            // The same dialog is reused, with its listener replaced on each click.
            quitTipDialog!!.setOnSelectButtonListener(object : OnSelectQuitListener {
                override fun sure() {
                    finish()
                }

            })
            quitTipDialog!!.show()
        }
        YDRxUtils.doubleClick(mTv_complte, object : YDRxUtils.OnEvent {
            override fun onEventClick() {

                // The label is the only state that decides between saving and leaving.
                if (mTv_complte.text == "保存") {
                    if (mImageUri != null && !isSavePic) {
                        savePicture()
                    }
                } else {
                    finish()
                }
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        var mCltitle = findViewById<RelativeLayout>(R.id.rl_title)
        YDStatusBarUtil.setPaddingSmart(this, mCltitle)
        val intent = intent
        mImageUri = intent.getStringExtra("savePath")
        val mIvNowPicture = findViewById<ImageView>(R.id.iv_now_picture)
        Glide.with(this).load(mImageUri).into(mIvNowPicture)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a still-pending done task so it cannot touch views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }


}
