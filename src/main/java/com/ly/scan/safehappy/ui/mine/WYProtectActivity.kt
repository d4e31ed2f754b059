/*
 * Builds a settings screen where every row except the back button runs its action inside loadGGIn:
 * toggling the stored push preference, checking for an app update, opening agreement pages,
 * opening the about and feedback screens, and two account-removal flows. The update check runs a
 * coroutine on the IO dispatcher that fetches a remote config entry, parses its configValue JSON
 * into WYSupUpdateInfoBean, compares versionId with the installed version and switches to the main
 * thread to show NewVersionDialogYD. Both removal flows post mRemoveAccountTask to mHandler2 with
 * a 3000 ms delay, and that task resets stored state before closing all activities. Dialogs are
 * created on first use and reused on later clicks.
 */
package com.ly.scan.safehappy.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.api.WYRetrofitClient
import com.ly.scan.safehappy.bean.WYSupUpdateInfoBean
import com.ly.scan.safehappy.bean.WYSupUpdateRequest
import com.ly.scan.safehappy.config.WYAC
import com.ly.scan.safehappy.config.WYAppConfig
import com.ly.scan.safehappy.dialog.DeleteDialogWY
import com.ly.scan.safehappy.dialog.DeleteUserDialogWY
import com.ly.scan.safehappy.dialog.NewVersionDialogYD
import com.ly.scan.safehappy.ext.click
import com.ly.scan.safehappy.ext.loadGGIn
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.ui.web.YDWebHelper
import com.ly.scan.safehappy.util.XIActivityUtil
import com.ly.scan.safehappy.util.YDAppSizeUtils
import com.ly.scan.safehappy.util.YDAppUtils
import com.ly.scan.safehappy.util.YDChannelUtilSup
import com.ly.scan.safehappy.util.YDMmkvUtil
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDScanResultUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDToastUtils
import kotlinx.android.synthetic.main.yd_activity_protect_sup.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class WYProtectActivity : WYBaseActivity() {
    /**
     * onDestroy clears this handler's pending callbacks and messages.
     */
    val mHandler= Handler(Looper.getMainLooper())
    /**
     * Assigned on the main thread inside the update coroutine, so the shown dialog stays
     * referenced after the coroutine finishes.
     */
    var mVersionDialogPSGX: NewVersionDialogYD? = null
    private var updateJob: Job? = null
    /**
     * Runs the delayed mRemoveAccountTask for both removal flows, and the task clears this
     * handler's own queue when it runs.
     */
    private var mHandler2= Handler(Looper.getMainLooper())
    /**
     * First and second confirmation dialogs of the unregister flow, built with type 0 and 1
     * respectively and each created only once per activity.
     */
    var unRegistAccountDialog: DeleteDialogWY? = null
    var unRegistAccountDialogTwo: DeleteDialogWY? = null
    var deleteUserDialog: DeleteUserDialogWY? = null
    override fun initData() {
        iv_pro_back.setOnClickListener {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        YDMmkvUtil.set("isFirst", true)
        YDMmkvUtil.set("isFirstHome", true)
        ly_qx.visibility = View.GONE
        YDStatusBarUtil.setPaddingSmart(this@WYProtectActivity, rl_pro_top)
        tv_version.text = "V " + YDAppUtils.getAppVersionName()
        // The check mark starts from the stored push flag, and the click handler below flips the
        // view and writes the new state back, so the two stay equal.
        iv_check.isSelected = WYAC.getInstance().getPush()
        iv_check.click {
            loadGGIn(this) {
                // The view is flipped first and its new selected state is then stored, so a tap on
                // a checked box stores false.
                this.iv_check.isSelected = !this.iv_check.isSelected
                WYAC.getInstance().setPush(iv_check.isSelected)
            }
        }
        YDRxUtils.doubleClick(rl_update1, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity) {
                    //app更新通知
                    MobclickAgent.onEvent(this@WYProtectActivity, "jcgx")
                    // The server is asked for the config entry named version_message_info for this
                    // app source and install channel.
                    val request = WYSupUpdateRequest().apply {
                        appSource =
                            "wysm"
                        channelName = YDChannelUtilSup.getChannel(this@WYProtectActivity)
                        configKey = "version_message_info"
                    }
                    // The job runs on its own CoroutineScope, not tied to the activity lifecycle,
                    // so it can outlive the screen; updateJob keeps the handle.
                    updateJob = CoroutineScope(Dispatchers.IO).launch {
                        try {
                            val webService =
                                WYRetrofitClient(1).getService()
                            // Any exception from creating the client or from this request skips
                            // every branch below and reaches the outer catch, which shows the
                            // network message.
                            val data = webService.getUpdate(request)
                            // Only a 200 code with non-null data goes further, and every other
                            // response shows the already-latest toast.
                            if (data.code == 200) {
                                if (data.data != null) {
                                    try {
                                        // A null configValue becomes an empty string, so a missing
                                        // config takes the already-latest branch instead of
                                        // reaching Gson.
                                        val string = data.data?.configValue ?: ""
                                        if (string.isNotEmpty()) {
                                            val fromJson = Gson().fromJson(
                                                data.data?.configValue,
                                                WYSupUpdateInfoBean::class.java
                                            )
                                            // Only status 1 moves on to the version comparison,
                                            // and any other status reports the app as current.
                                            if (data.data!!.status == 1){
                                                // When fromJson or its versionId is null, neither a
                                                // dialog nor a toast appears.
                                                if (fromJson != null) {
                                                    if(fromJson.versionId != null || fromJson.versionId?.isNotEmpty() == true){
                                                        // A true result from isUpdata for the installed
                                                        // version name against versionId leads to the
                                                        // dialog, and false shows the already-latest toast.
                                                        if (YDAppSizeUtils.isUpdata(
                                                                YDAppUtils.getAppVersionName(),
                                                                fromJson.versionId!!
                                                            )
                                                        ) {
                                                            // the dialog has to be built and shown on the main thread
                                                            withContext(Dispatchers.Main) {
                                                                // versionBody, downloadUrl and mustUpdate are forced
                                                                // non-null, so a field missing from the JSON throws
                                                                // here, and the inner catch turns that into the
                                                                // already-latest toast.
                                                                mVersionDialogPSGX =
                                                                    NewVersionDialogYD(
                                                                        this@WYProtectActivity,
                                                                        fromJson.versionId!!,
                                                                        fromJson.versionBody!!,
                                                                        fromJson.downloadUrl!!,
                                                                        fromJson.mustUpdate!!
                                                                    )
                                                                mVersionDialogPSGX!!.show()
                                                            }
                                                        } else {
                                                            YDToastUtils.showShort("您已是最新版本")
                                                        }
                                                    }
                                                }
                                            }else{
                                                YDToastUtils.showShort("您已是最新版本")
                                            }
                                        } else {
                                            YDToastUtils.showShort("您已是最新版本")
                                        }
                                    }catch (e:java.lang.Exception){
                                        YDToastUtils.showShort("您已是最新版本")
                                    }

                                } else {
                                    YDToastUtils.showShort("您已是最新版本")
                                }
                            } else {
                                YDToastUtils.showShort("您已是最新版本")
                            }
                        } catch (e: Exception) {
                            YDToastUtils.showShort("请检查网络")
                        }
                    }
                }
            }
        })
        YDRxUtils.doubleClick(rl_invite1, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity) {
                    //用户协议
                    MobclickAgent.onEvent(this@WYProtectActivity, "xhys")
                    // The rl_sdk and rl_detailed rows call the same helper with a key and a title
                    // but without the final 0 argument.
                    YDWebHelper.showWeb(this@WYProtectActivity, "user_agreement", "用户协议", 0)
                }
            }
        })
        YDRxUtils.doubleClick(rl_gywm, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity) {
                    //关于我们
                    MobclickAgent.onEvent(this@WYProtectActivity, "gywm")
                    startActivity<WYAboutUsActivity>()
                }
            }
        })
        YDRxUtils.doubleClick(rl_yjfk, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity) {
                    MobclickAgent.onEvent(this@WYProtectActivity, "yjfk")
                    startActivity<WYFeedbackActivity>()
                }
            }
        })
        YDRxUtils.doubleClick(rl_ys, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity) {
                    //隐私协议
                    MobclickAgent.onEvent(this@WYProtectActivity, "ysxy")
                    YDWebHelper.showWeb(this@WYProtectActivity, "privacy_agreement", "隐私政策", 0)
                }
            }
        })
        YDRxUtils.doubleClick(rl_delete, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity) {
                    //注销账户
                    if (unRegistAccountDialog == null) unRegistAccountDialog =
                        DeleteDialogWY(this@WYProtectActivity, 0)
                    // The listener is set again on every click, and agreeing only opens the second
                    // dialog, so unregistering needs two confirmations.
                    unRegistAccountDialog!!.setSurekListen(object :
                        DeleteDialogWY.OnClickListen {
                        override fun onClickAgree() {
                            //show second dialog
                            showUnRegistAccoutTwo()

                        }

                    })
                    unRegistAccountDialog!!.show()
                }
            }
        })
        YDRxUtils.doubleClick(rl_delete_user, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity) {
                    // Same lazy pattern as the unregister dialog, and its confirm listener is
                    // replaced on each click.
                    if (deleteUserDialog == null) deleteUserDialog = DeleteUserDialogWY(this@WYProtectActivity)
                    deleteUserDialog!!.setSureListen(object : DeleteUserDialogWY.OnClickListen{
                        override fun onClickSure() {
                            // The three seconds in the toast match the 3000 ms delay passed to
                            // postDelayed on the next line.
                            Toast.makeText(this@WYProtectActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            mHandler2.postDelayed(mRemoveAccountTask, 3000)
                        }


                    })
                    deleteUserDialog!!.show()
                }
            }
        })
        YDRxUtils.doubleClick(rl_sdk, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity){
                    //现实sdk列表
                    YDWebHelper.showWeb(this@WYProtectActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })
        YDRxUtils.doubleClick(rl_detailed, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                loadGGIn(this@WYProtectActivity){
                    YDWebHelper.showWeb(this@WYProtectActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })
    }


    override fun setLayoutId(): Int {
        return R.layout.yd_activity_protect_sup
    }

    /**
     * Only mHandler is cleared here, and anything already posted to mHandler2 stays queued.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Second step of unregistering, opened only from the first dialog's agree callback.
     */
    fun showUnRegistAccoutTwo(){
        if (unRegistAccountDialogTwo == null) unRegistAccountDialogTwo =
            DeleteDialogWY(this, 1)
        unRegistAccountDialogTwo!!.setSurekListen(object :
            DeleteDialogWY.OnClickListen {
            override fun onClickAgree() {
                // This confirmation ends the same way as withdrawing the agreement: the same task
                // is posted with the same 3000 ms delay.
                Toast.makeText(this@WYProtectActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mHandler2.postDelayed(mRemoveAccountTask, 3000)
            }

        })
        unRegistAccountDialogTwo!!.show()
    }

    /**
     * Stored state is reset before the activities are closed, so the agreement flag, push flag and
     * scan history are cleared even though every page is then popped.
     */
    val mRemoveAccountTask = Runnable {
        // Clearing the queue first means repeated confirmations run the task only once. For
        // example, posts at 0 ms and 500 ms lead to a run at 3000 ms, which removes the second
        // post before it fires.
        mHandler2.removeCallbacksAndMessages(null)
        WYAppConfig.saveAgreement(false)
        WYAC.getInstance().setPush(false)
        YDScanResultUtils.clearHistory()
        //关闭所有页面
        XIActivityUtil.INSTANCE.popAllActivity()
    }

}
