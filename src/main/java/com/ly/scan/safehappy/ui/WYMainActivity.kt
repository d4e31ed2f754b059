/*
 * Hosts the main screen. A two-tab bottom bar switches between a scan home fragment and a document
 * fragment inside fl_container, and a camera button opens the capture screen. Both tab listeners
 * follow the same steps in one transaction: clear each tab's selected look, hide whichever
 * fragments exist, then add the chosen fragment on first use or show it afterwards. Launch
 * requests arrive as an "intent" string extra through onCreate or onNewIntent. "DCScan" and "tjsy"
 * require a network connection and an OCR token before toCamera starts capture for a result, and
 * onActivityResult forwards the captured file to the photo preview.
 */
package com.ly.scan.safehappy.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.config.WYAppConfig
import com.ly.scan.safehappy.bean.WYPhotosBean
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.ui.camera.WYCameraNewActivity
import com.ly.scan.safehappy.ui.camera.WYPhotoPreviewActivity
import com.ly.scan.safehappy.ui.home.WYHomeFragmentScan
import com.ly.scan.safehappy.ui.home.WYPhotoFormatListActivity
import com.ly.scan.safehappy.ui.mine.WYMineDocumentFragment
import com.ly.scan.safehappy.ui.tools.BLCalSCActivity
import com.ly.scan.safehappy.ui.zsscan.OcrUtilSup
import com.ly.scan.safehappy.ui.zsscan.XTFileUtilSup
import com.ly.scan.safehappy.util.AuthService
import com.ly.scan.safehappy.util.isInternetAvailable
import com.ly.scan.safehappy.util.YDObjectUtils
import com.ly.scan.safehappy.util.YDRxUtils

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import org.jetbrains.anko.startActivity

/**
 * 主页
 */
class WYMainActivity : WYBaseActivity(){

    /**
     * Created in initView before setDefaultFragment, which adds it with !!, so it must be non-null
     * by then. Later switches reuse this instance with show instead of adding it again.
     */
    @JvmField
    var homeFragment: WYHomeFragmentScan? = null
    /**
     * Stays null until the second tab is first tapped, so hideFragment skips it until then.
     */
    @JvmField
    var mineDocumentFragment: WYMineDocumentFragment? = null

    /**
     * Starts at 0, so the first back press always yields a gap above 2000 ms and shows the toast
     * rather than finishing.
     */
    @JvmField
    var firstTime: Long = 0 // 第一次点回退键的时间


    /**
     * Request code that ties the startActivityForResult call in toCamera to the matching branch in
     * onActivityResult.
     */
    @JvmField
    val REQUEST_CODE_GENERAL_BASIC_MAIN = 102

    override fun initData() {

    }

    /**
     * The layout must contain fl_container, ly_content, iv_three and the ll_, tv_ and iv_ tab
     * views that are looked up by id below.
     */
    override fun setLayoutId(): Int {
        return R.layout.yd_activity_main_sup
    }


    /**
     * 隐藏所有的 Fragment
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Only fragments already created are hidden; a null one was never added, so there is
        // nothing to hide.
        homeFragment?.let { transaction.hide(it) }
        mineDocumentFragment?.let { transaction.hide(it) }
    }

    /**
     * 设置默认显示的Fragment,开启事务
     */
    private fun setDefaultFragment() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.add(R.id.fl_container, homeFragment!!)
        transaction.commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selector)
        // Marking the first tab as selected makes its click listener return early while the home
        // fragment is showing.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true

    }

    /**
     * Resets both tabs to the unselected color, icon and state. Callers then restyle only the
     * tapped tab, so exactly one tab ends up selected.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_cccccc))

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_document)

    }

    var loadTime:Long = 0
    var  builder:AlertDialog.Builder?=null
    val handler = Handler()
    var isbz = false

    override fun initView(savedInstanceState: Bundle?) {
        loadTime = System.currentTimeMillis()
        // The null check keeps an existing instance instead of building a second one.
        if (homeFragment == null) {
            homeFragment = WYHomeFragmentScan()
        }

        setDefaultFragment()
        //主页控制按钮
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The selected flag serves as the current-tab marker. Tapping the visible tab does
                // nothing, so no empty transaction is committed.
                if (findViewById<LinearLayout>(R.id.ll_one).isSelected){
                    return
                }
                // One transaction carries the hide of every fragment and the show or add of the
                // target, so the swap is applied together on commit.
                val transaction = supportFragmentManager.beginTransaction()
                updateDefault()
                hideFragment(transaction)
                ImmersionBar.with(this@WYMainActivity).statusBarDarkFont(true).init()

                // The first visit adds the fragment to the container; later visits only show the
                // hidden instance, which keeps its existing views.
                if (homeFragment == null) {
                    homeFragment = WYHomeFragmentScan()
                    transaction.add(R.id.fl_container, homeFragment!!)
                } else {
                    transaction.show(homeFragment!!)
                }

                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selector)
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true
                //提交事务
                transaction.commit()
                // Home uses a white background, while the document tab sets a light grey one.
                findViewById<RelativeLayout>(R.id.ly_content)
                    .setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
            }
        })


        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (findViewById<LinearLayout>(R.id.ll_two).isSelected){
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                updateDefault()
                hideFragment(transaction)
                ImmersionBar.with(this@WYMainActivity).statusBarDarkFont(true).init()

                // Created on the first tap of this tab; afterwards the same instance is shown
                // again.
                if (mineDocumentFragment == null) {
                    mineDocumentFragment = WYMineDocumentFragment()
                    transaction.add(R.id.fl_container, mineDocumentFragment!!)
                } else {
                    transaction.show(mineDocumentFragment!!)
                }

                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_document_selector)
                findViewById<LinearLayout>(R.id.ll_two).isSelected = true

                //提交事务
                transaction.commit()
                findViewById<RelativeLayout>(R.id.ly_content)
                    .setBackgroundColor(resources.getColor(R.color.color_f5f5f5))

            }
        })



        // The camera button goes through the YDRxUtils double-click helper and opens capture with
        // content type 0 through plain startActivity, so onActivityResult is not called for these
        // photos.
        YDRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_three),object : YDRxUtils.OnEvent{
            override fun onEventClick() {
                val intent = Intent(this@WYMainActivity, WYCameraNewActivity::class.java)
                intent.putExtra("contentType", 0)
                startActivity(intent)
            }
        })

       //获取令牌
        Thread(Runnable {
            AuthService.getAuth()
        }).start()

    }

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: presses at 10000 ms and 11500 ms differ by 1500, so the second press finishes
        // the activity. Presses at 10000 and 12500 differ by 2500, so the toast shows again and
        // the timer resets.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }


    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch may carry an action key in the "intent" extra. "sc" and "gszh" open tool
        // screens directly, while "DCScan" and "tjsy" start an OCR capture.
        val intentAction = intent.getStringExtra("intent")
        if (YDObjectUtils.isNotEmpty(intentAction) ){
            when(intentAction){
                "sc" ->{
                    startActivity<BLCalSCActivity>()
                }
                "gszh" ->{
                    startActivity<WYPhotoFormatListActivity>()
                }
                "DCScan","tjsy" ->{
                    // Without a network connection, capture is not started at all, and the toast
                    // is the only feedback.
                    if (!isInternetAvailable()){
                        Toast.makeText(this,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
                        return
                    }
                    // When no OCR token is held yet, initOcr runs first, and capture starts only
                    // from its callback when the status is true. If the token is already present,
                    // capture starts right away.
                    if (!WYAppConfig.hasGotToken()) {
                        OcrUtilSup.initOcr(this, object : OcrUtilSup.InitListener {
                            override fun onResult(status: Boolean?) {
                                if (status!!) {
                                    toCamera(intentAction)
                                }
                            }
                        })
                    } else {
                        toCamera(intentAction)
                    }
                }

            }
            // Removing the extra keeps the same action from running again if this Intent is read
            // later.
            intent.removeExtra("intent")

        }

    }

    // 不保存界面状态
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }


    override fun onDestroy() {
        super.onDestroy()
    }



    /**
     * Maps the action key to a numeric content type for the camera screen; for example, "tjsy"
     * gives 2 and "DCScan" gives 0.
     */
    private fun toCamera(scanType: String) {
        var contentType: Int
        when (scanType) {
            "gszh" -> {
                contentType = 1
            }
            "tjsy" -> {
                contentType = 2
            }
            "DCScan" -> {
                contentType = 0
            }
            else -> {
                contentType = 0
            }
        }

        val intent = Intent(this@WYMainActivity, WYCameraNewActivity::class.java)
        // The camera is told where to write the image, and onActivityResult reads that path back
        // from the returned data.
        val savedFile = XTFileUtilSup.getSaveFile(this)

        intent.putExtra("outputFilePath", savedFile.absolutePath)
        intent.putExtra("contentType", "general")
        intent.putExtra("contentType", contentType)
        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC_MAIN)

    }


    /** The photo of a launch scan (toCamera) goes to the preview with its content type. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A different request code, a cancelled capture or a missing data Intent each leave the
        // screen unchanged.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC_MAIN && resultCode == RESULT_OK && data != null) {
            // The single returned path is wrapped in a one-element list inside WYPhotosBean, and
            // the content type falls back to 0 when it is absent.
            startActivity(Intent(this, WYPhotoPreviewActivity::class.java)
                .putExtra("contentType", data.getIntExtra("contentType", 0))
                .putExtra("photos", WYPhotosBean(arrayListOf(data.getStringExtra("outputFilePath")!!))))
        }
    }

    public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }


    override fun onResume() {
        super.onResume()
    }


    /**
     * 接收Intent
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles the same action keys as onCreate for Intents delivered to an already running
        // instance, with the same network and token checks before capture.
        val intentAction = intent!!.getStringExtra("intent")
        if (YDObjectUtils.isNotEmpty(intentAction) ){
            when(intentAction){
                "sc" ->{
                    startActivity<BLCalSCActivity>()
                }
                "gszh" ->{
                    startActivity<WYPhotoFormatListActivity>()
                }
                "DCScan","tjsy" ->{
                    if (!isInternetAvailable()){
                        Toast.makeText(this,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!WYAppConfig.hasGotToken()) {
                        OcrUtilSup.initOcr(this, object : OcrUtilSup.InitListener {
                            override fun onResult(status: Boolean?) {
                                if (status!!) {
                                    toCamera(intentAction)
                                }
                            }
                        })
                    } else {
                        toCamera(intentAction)
                    }
                }

            }
            this@WYMainActivity.intent.removeExtra("intent")

        }
    }


}
