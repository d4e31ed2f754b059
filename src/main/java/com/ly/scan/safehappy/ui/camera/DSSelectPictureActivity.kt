/*
 * Lets the user pick one photo from the device's MediaStore images and passes its path to a next
 * screen chosen by the "type" extra. The photos appear newest first in a four-column grid, behind
 * a leading camera tile. initView builds the grid and starts the permission check; on success,
 * getSystemPhotoList fills dataList, and taps on tiles update choosePicture, chooseOnePicUrlList
 * and the adapter's own selection together. A photo taken from the camera tile returns through
 * onActivityResult, is registered with the media store and becomes the selection. The confirm
 * button set up in initData reads chooseOnePicUrlList to launch the next activity.
 */
package com.ly.scan.safehappy.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.adapter.WYChoosePicAdapter
import com.ly.scan.safehappy.bean.WYChoosePicBean
import com.ly.scan.safehappy.dialog.YDPermissionsTipDialog
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.ui.huoshan.ac.LzpxfActivity
import com.ly.scan.safehappy.ui.huoshan.ac.YDHSRxmhPictureHcActivity
import com.ly.scan.safehappy.util.PermissionUtil
import com.ly.scan.safehappy.util.YDMmkvUtil
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlinx.android.synthetic.main.choose_picture_activity_wm.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class DSSelectPictureActivity  : WYBaseActivity() {

    /**
     * Created on the first call to showPermissionDialog and reused after that; each call replaces
     * its listener.
     */
    private var permissionsDialog:YDPermissionsTipDialog?=null

    var choosePicAdapter: WYChoosePicAdapter? = null
    /**
     * Request code that links the camera launch to its result in onActivityResult.
     */
    val TAKEPICTURE = 0x0001
    /**
     * Comes from the "type" extra, default 1; it sets the type passed to the camera and picks
     * which activity the confirm button opens.
     */
    var intentType = 1
    var again: String? = null
    /**
     * When true, "111" is posted on EventBus before the camera opens and after leaving for any
     * type other than 6 and 12.
     */
    var isCameraToGallery = false //是否从拍照进入相册
    /**
     * Passed to the adapter at construction; getSystemPhotoList clears and refills this same list,
     * then notifies the adapter.
     */
    private val dataList = mutableListOf<WYChoosePicBean>()

    /**
     * 已选中的图片
     * 存放如下
     * <第几张图片,是否选中>
     * 每次点选一张,设置true和此值被选中
     *
     */
    var choosePicture: MutableMap<Int, Boolean> = mutableMapOf()

    val chooseTwoPicUrlList = mutableListOf<String>()

    /**
     * 选中图片的路径集合
     */
    val chooseOnePicUrlList = mutableListOf<String>()

    override fun setLayoutId(): Int {
        return R.layout.choose_picture_activity_wm
    }

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl)
        YDStatusBarUtil.darkMode(this)
        // When an extra is absent, the type falls back to 1, again to null and isCameraToGallery
        // to false.
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        (rv.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        rv.layoutManager = layoutManager
        // With the animator removed too, notifyItemChanged redraws a tile at once, with no change
        // animation.
        rv.itemAnimator = null
        choosePicAdapter = WYChoosePicAdapter(this, dataList, intentType)
        rv.adapter = choosePicAdapter
        // The grid stays empty until permission is granted and the scan fills dataList.
        checkAndRequestPermission()

        choosePicAdapter!!.setGridSpanSizeLookup(GridSpanSizeLookup { _: GridLayoutManager, viewType: Int, _: Int ->
            when (viewType) {
                2 -> 4 //占满一行
                else -> //其它所占的span数量
                    1
            }
        })
        // Selection is single-choice: choosePicture holds at most one key, the adapter position of
        // the chosen tile, and chooseOnePicUrlList holds its path. Example: tapping tile 5 while
        // tile 3 is chosen marks 3 false and redraws it, clears everything, then stores 5 -> true
        // and tile 5's URL.
        choosePicAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->

            val selectPic: WYChoosePicBean = adapter.data[position] as WYChoosePicBean

            when (view.id) {
                R.id.iv_choose_camera -> {

                    //打开相机
                    if (isCameraToGallery) {
                        // Posted before the camera opens, and only when this screen was entered
                        // from the camera.
                        EventBus.getDefault().post("111")
                    }

                    // An intentType of 5 gives the camera a type of -1; every other type gives 0.
                    // The result comes back under TAKEPICTURE.
                    startActivityForResult(
                        Intent(this@DSSelectPictureActivity, DSTakeCamActivity::class.java)
                            .putExtra("type", if (intentType == 5) -1 else 0)
                            .putExtra("isTake", false), TAKEPICTURE
                    )
                }
                R.id.iv_choose_pic -> {

                    // 选中图片
                    when {

                        //如果选中的map中包含此position,则取消选中
                        choosePicture.containsKey(position) -> {

                            //清空map
                            choosePicture.clear()
                            // The adapter keeps its own selection marks, so they are cleared
                            // together with the map and the path list to keep all three in step.
                            choosePicAdapter!!.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                            adapter.notifyItemChanged(position)
                        }

                        else -> {

                            //如果未点击过,取消之前点击的

                            //取消之前点选过的
                            if (choosePicture.size != 0) {
                                // Each previous key is set false and its tile redrawn before the
                                // map is cleared, so the old tile loses its highlight.
                                for (key in choosePicture.keys) {
                                    choosePicture[key] = false
                                    adapter.notifyItemChanged(key)
                                }
                            }

                            //清空map
                            choosePicture.clear()
                            choosePicAdapter!!.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()

                            choosePicture[position] = true
                            chooseOnePicUrlList.add(selectPic.url)
                            choosePicAdapter!!.setChooseOnePicture(position, true)
                            adapter.notifyItemChanged(position)
                        }
                    }

                    //根据map的数量设置按钮样式
                    when {
                        // Since selection is single, the label only ever shows no photo or one
                        // item.
                        choosePicture.size == 0 -> {
                            tv_choose_number.text = "未选择照片"
                            setSureBg(false)
                        }
                        else -> {
                            setSureBg(true)
                            tv_choose_number.text = "已选择${choosePicture.size}项"
                        }
                    }

                }
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, cancelled results, a null intent or a missing "imageUri" extra all
        // leave the screen unchanged.
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK) {
            if (null == data) return
            val path = data.getStringExtra("imageUri")
            if (null != path) {

                // The MediaStore row is inserted except on OPPO and XIAOMI devices at API 29 or
                // above; everywhere else the new photo gets a row so the rescan below can list it.
                if ((Build.MANUFACTURER.toUpperCase() != "OPPO" || Build.VERSION.SDK_INT < 29) && (Build.MANUFACTURER.toUpperCase() != "XIAOMI" || Build.VERSION.SDK_INT < 29)) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, path)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                }


                // Sent on every device, including those that skip the insert, and asks the scanner
                // to index the file at this path.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                            "file://$path"
                        )
                    )
                )

                // Rescans after one second so the grid can list the new photo; the scan runs
                // through checkAndRequestPermission, so it depends on the permission state at that
                // moment.
                Handler().postDelayed({
                    checkAndRequestPermission()
                }, 1000)


                // The selection is set at once, before the delayed rescan, and the camera path
                // replaces any earlier choice.
                choosePicAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()
                // Index 1 is the first photo slot, because getSystemPhotoList puts the camera tile
                // at index 0 and lists photos newest first.
                val position = 1
                choosePicture[position] = true
                chooseOnePicUrlList.add(path)
                choosePicAdapter!!.setChooseOnePicture(position, true)
                tv_sure.text = "下一步"
                choosePicAdapter?.notifyItemChanged(position)


            }
        }
    }

    override fun initData() {
        iv_close.setOnClickListener {
            finish()
        }
        YDRxUtils.doubleClick(tv_sure, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                // Only the first path is used. With nothing chosen, a toast appears and the screen
                // stays open.
                if (chooseOnePicUrlList.size > 0) {
                    // Type 1 opens YDHSRxmhPictureHcActivity, types 6 and 12 open LzpxfActivity,
                    // and any other type opens WYPictureHcActivity. Each gets the type and the
                    // path, and this screen then finishes.
                    if (intentType == 1) {
                        startActivity(
                            Intent(
                                this@DSSelectPictureActivity,
                                YDHSRxmhPictureHcActivity::class.java
                            )
                                .putExtra("type", intentType)
                                .putExtra("imageUri", chooseOnePicUrlList[0])
                        )
                        finish()
                        // Posted after finish(); the 6 and 12 branch never posts it.
                        if (isCameraToGallery) {
                            EventBus.getDefault().post("111")
                        }
                    } else if (intentType == 6 || intentType == 12) {
                        Log.e("123:", "66666");
                        startActivity(
                            Intent(
                                this@DSSelectPictureActivity,
                                LzpxfActivity::class.java
                            )
                                .putExtra("type", intentType)
                                .putExtra("imageUri", chooseOnePicUrlList[0])
                        )
                        finish()
                    } else {
                        startActivity(
                            Intent(
                                this@DSSelectPictureActivity,
                                WYPictureHcActivity::class.java
                            )
                                .putExtra("type", intentType)
                                .putExtra("imageUri", chooseOnePicUrlList[0])
                        )
                        finish()
                        if (isCameraToGallery) {
                            EventBus.getDefault().post("111")
                        }
                    }

                } else {
                    YDToastUtils.showLong("未选择照片")
                }
            }
        })

    }


    /**
     * 读写权限
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * 检查后并申请相册权限
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {

        // While the stored flag reads false, the flag is set and the system is asked. Later calls
        // only check the grant state, so a refused permission leads straight to the dialog without
        // a new system prompt.
        if (!YDMmkvUtil.getBoolean("isHomeFragmentReqPer")){
            YDMmkvUtil.set("isHomeFragmentReqPer",true)
            val rxPermission = RxPermissions(this)
            // requestEach emits one result per permission in ss, so each granted one starts its
            // own scan and each refused one shows the dialog.
            rxPermission.requestEach(*ss).subscribe {
                if (it.granted) {
                    getSystemPhotoList(this)
                } else if (it.shouldShowRequestPermissionRationale) {
                    //拒绝权限请求
                    showPermissionDialog(1)
                } else {
                    //点击了拒绝，下次不再提示
                    showPermissionDialog(2)
                }
            }
        }else{
            // If PermissionUtil.isGran reports ss as granted, the scan runs; otherwise the type 2
            // dialog is shown.
            if (PermissionUtil.isGran(ss,this)){

                getSystemPhotoList(this)
            }else{
                showPermissionDialog(2)
            }
        }

    }

    /**
     * Type 1 means the request was refused but can be asked again, and confirming resets the flag
     * and runs the whole request again. For type 2, confirming does nothing in this code.
     */
    private fun showPermissionDialog(type: Int) {
        if (permissionsDialog == null) {
            permissionsDialog = YDPermissionsTipDialog(this,1)
        }
        permissionsDialog!!.setOnSelectButtonListener(object :YDPermissionsTipDialog.OnSelectQuitListener{
            override fun sure() {
                if (type==1){
                    YDMmkvUtil.set("isHomeFragmentReqPer", false)
                    checkAndRequestPermission()
                }
            }

        })
        permissionsDialog!!.show()
    }

    /**
     * 获取系统所有照片list
     */
    fun getSystemPhotoList(context: Context): List<String>? {

        // Cleared first, so a null cursor returns null with the list empty and the adapter not
        // notified.
        dataList.clear()

        val resultList: MutableList<String> = ArrayList()

        // 扫描图片
        val mImageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val mContentResolver: ContentResolver = context.contentResolver

        // No sort direction is given, so rows come by DATE_ADDED ascending.
        val mCursor: Cursor? = mContentResolver.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_ADDED)

        if (null == mCursor) return null
        // An empty cursor still gets the camera tile; the cursor is closed on return.
        mCursor.use {

            while (mCursor.moveToNext()) {

                // 获取图片的路径
                val path: String = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

                // The suffix is the lowercased text after the last dot, so "/DCIM/IMG_1.JPG" gives
                // "jpg". With no dot, lastIndexOf is -1 and the whole path is kept, so it matches
                // nothing and the row is skipped.
                val suffix = path.substring(path.lastIndexOf(".") + 1,path.length).toLowerCase()

                if (suffix.equals("jpg") || suffix.equals("png") || suffix.equals("jpeg") || suffix.equals("bmp")){
                    // Rows whose file no longer exists on disk are left out.
                    if (File(path).exists()){
                        resultList.add(path)
                    }
                }
            }

            // MediaStore rows are asked for oldest first, so the list is reversed to show the
            // newest photos at the top.
            for (mOriginPhotoPath in resultList.reversed()) {
                // Each photo gets bean type 1; the camera tile gets type 3 with an empty URL.
                val wyChoosePicBean = WYChoosePicBean(mOriginPhotoPath, 1)
                dataList.add(wyChoosePicBean)
            }

            // Inserted after the photos so that it sits at index 0, ahead of the newest photo.
            dataList.add(0, WYChoosePicBean("", 3))

            choosePicAdapter?.notifyDataSetChanged()

            // The returned list keeps query order, oldest first, unlike dataList; the calls in
            // this class ignore it.
            return resultList
        }
    }

    /**
     * 设置按钮选中背景
     */
    fun setSureBg(isSure: Boolean) {

        if (isSure) {
            tv_sure.backgroundResource = R.drawable.shape_fff_15
            tv_sure.textColorResource = R.color.colorAccent
        } else {
            tv_sure.backgroundResource = R.drawable.shape_fff_15
            tv_sure.textColorResource = R.color.colorAccent
        }
    }
}
