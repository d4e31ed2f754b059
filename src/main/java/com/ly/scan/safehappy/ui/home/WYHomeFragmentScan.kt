/*
 * Home screen fragment that turns each tile tap into navigation: a camera screen opened with a
 * numeric mode, a tool screen, or a capture screen that first needs storage and camera
 * permissions. Every handler is registered through YDRxUtils.doubleClick, and three of them run
 * their navigation inside the callback of loadGGIn instead of directly. Effect tiles go through
 * checkAndRequestPermission, which reads a persisted MMKV flag to choose between prompting with
 * RxPermissions and only checking the current grants. It then either opens DSTakeCamActivity
 * through toTakeCam or shows the shared permission tip dialog.
 */
package com.ly.scan.safehappy.ui.home

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Intent
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.dialog.YDPermissionsTipDialog
import com.ly.scan.safehappy.dialog.YDUseSpecialEffectDialog
import com.ly.scan.safehappy.ext.loadGGIn
import com.ly.scan.safehappy.ui.base.WYBaseVMFragment
import com.ly.scan.safehappy.ui.camera.DSTakeCamActivity
import com.ly.scan.safehappy.ui.camera.WYCameraNewActivity
import com.ly.scan.safehappy.ui.mine.WYProtectActivity
import com.ly.scan.safehappy.ui.tools.BLBMICalculatorActivity
import com.ly.scan.safehappy.ui.tools.BLCalHealthActivity
import com.ly.scan.safehappy.ui.tools.BLCalSCActivity
import com.ly.scan.safehappy.util.PermissionUtil
import com.ly.scan.safehappy.util.YDMmkvUtil
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.vm.YDMainViewModelSup
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The view model type comes from the base class, and initVM supplies the instance; startObserve
 * and initData are left empty.
 */
class WYHomeFragmentScan : WYBaseVMFragment<YDMainViewModelSup>() {
    override fun startObserve() {

    }

    /**
     * All views are found through requireView, so this must run only after the fragment's view
     * exists, or requireView throws.
     */
    override fun initView() {
        // Hands the top bar container to the status bar helper together with the hosting activity.
        YDStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ll_home_top))
        YDRxUtils.doubleClick(requireView().findViewById(R.id.tv_home_app_name), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                // The app-name tap, ll_home0 and ll_home4 open their screens only from inside the
                // loadGGIn callback, so nothing opens unless that callback runs; the other tiles
                // navigate straight away.
                loadGGIn(requireActivity()) {
                    startActivity<WYProtectActivity>()
                }
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.ll_home0), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(requireActivity()) {
                    toCamera(0)
                }
            }
        })

        YDRxUtils.doubleClick(requireView().findViewById(R.id.ll_home4), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(requireActivity()) {
                    toCamera(2)
                }
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.ll_home5), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(7)
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.ll_home6), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(8)
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.ll_home1), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(4)
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.ll_home3), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(9)
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.ll_home2), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<WYPhotoFormatListActivity>()
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.iv_stature), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<BLCalSCActivity>()
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.iv_bmi), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<BLBMICalculatorActivity>()
            }
        })
        YDRxUtils.doubleClick(requireView().findViewById(R.id.iv_heath), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<BLCalHealthActivity>()
            }
        })
        // Each effect tile id is paired with the type it forwards, and isShowVideo is always false
        // here; for example, tapping ll_effect6 calls checkAndRequestPermission(6, false), which
        // can end in DSTakeCamActivity receiving type 6.
        mapOf(R.id.ll_effect1 to 1, R.id.ll_effect4 to 4, R.id.ll_effect6 to 6, R.id.ll_effect12 to 12).forEach { (id, type) ->
            YDRxUtils.doubleClick(requireView().findViewById(id), object : YDRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission(type, false)
                }
            })
        }
        YDRxUtils.doubleClick(requireView().findViewById(R.id.ll_tax), object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<WYTaxActivity>()
            }
        })
    }

    /**
     * contentType values come from the home tiles: 0, 2, 4, 7, 8 and 9.
     */
    private fun toCamera(position: Int) {
        // Writes "isFirst" as true before every camera launch, whatever the position.
        YDMmkvUtil.set("isFirst",true)
        startActivity(
            Intent(
                requireContext(),
                WYCameraNewActivity::class.java
            ).apply {
                // The tile's number becomes the "contentType" extra; for example, ll_home5 sends 7
                // and ll_home1 sends 4.
                putExtra("contentType",position)
            }
        )
    }


    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(type: Int,isShowVideo:Boolean) {

        // The flag is persisted before the request is made, so RxPermissions prompts only on the
        // first call, or after a retry from the tip dialog; other calls take the else branch and
        // just check the current grant state.
        if (!YDMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            YDMmkvUtil.set("isHomeFragmentReqPer", true)
            // Set only on the prompting path, not when the else branch just checks grants.
            isOnclick = true
            val requester = RxPermissions(this)
            // requestEach emits a separate result for each of the three entries in ss, so this
            // lambda runs once per permission rather than once per request.
            requester.requestEach(*ss).subscribe { permission ->
                pos = type
                if (permission.granted) {
                    toTakeCam(type,isShowVideo)
                } else {
                    //这段代码指的是用户之前拒绝了权限申请，但未勾选“不再询问”选项，那么再次弹出权限申请对话框
                    if (permission.shouldShowRequestPermissionRationale) {
                        // Flag 1 makes the dialog's confirm button clear the persisted flag and
                        // call checkAndRequestPermission again, so that call prompts again.
                        showPermissionDialog(1, type,isShowVideo)

                    } else {
                        //这段代码指的是用户勾选了“不再询问”选项，所以只能跳转到相应的设置界面进行手动授权
                        //如果用户拒绝了还弹出"dontaskagain"的选项，那就说明用户不再被允许弹出授权对话框了，
                        showPermissionDialog(2, type, isShowVideo)
                    }
                }
            }
        }else {
            // Checks every permission in ss; if any is missing, flag 2 is used, so the dialog can
            // only send the user to settings and never re-prompts from here.
            if (PermissionUtil.isGran(ss, requireContext())) {
                toTakeCam( type,isShowVideo)
            } else {
                showPermissionDialog(2, type, isShowVideo)
            }
        }
    }
    var isOnclick = false
    private var pos = 1
    private var permissionsDialog: YDPermissionsTipDialog? = null
    private var useSpecialEffectDialog: YDUseSpecialEffectDialog? = null

    /**
     * The dialog is built once and then reused, but its listener is replaced on every call, so
     * sure() always acts on the latest flag, type and isShowVideo values. Flag 1 retries the
     * request, and any other flag opens the settings screen.
     */
    private fun showPermissionDialog(flag: Int, type: Int, isShowVideo: Boolean) {
        if (permissionsDialog == null) {
            // Created lazily with requireContext, so this must only be called while the fragment
            // is attached.
            permissionsDialog = YDPermissionsTipDialog(requireContext(), 1)
        }
        permissionsDialog!!.setOnSelectButtonListener(object :
            YDPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (flag == 1) {
                    YDMmkvUtil.set("isHomeFragmentReqPer", false)
                    checkAndRequestPermission(type,isShowVideo)
                } else {
                    PermissionUtil.GoToSetting(activity)
                }
            }
        })
        permissionsDialog!!.show()

    }




    /**
     * Opens the capture screen with the effect type and "isTake" set to true; for example, type 12
     * from ll_effect12 arrives as the "type" extra.
     */
    private fun toTakeCam(type: Int,isShowVideo:Boolean) {
        startActivity(Intent(requireActivity(), DSTakeCamActivity::class.java).apply {
            putExtra("type", type)
            putExtra("isTake", true)
        })
    }



    override fun initData() {

    }

    /**
     * The same array is used both for the RxPermissions request and for the isGran check, so the
     * two paths always cover the same three permissions.
     */
    val ss = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA)

    /**
     * The view model is obtained through Koin's getViewModel extension.
     */
    override fun initVM(): YDMainViewModelSup = getViewModel()

    override fun setLayoutResId(): Int = R.layout.yd_fragment_home_sup

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
    }

}
