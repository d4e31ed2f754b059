/*
 * Collects feedback text and an optional contact, rejects blank text, and posts both through
 * RemoteDataSourceWY.feedback on the IO dispatcher from a main-thread coroutine scope. The submit
 * button is wired through YDRxUtils.doubleClick, so a tap within a second of the last accepted one
 * is dropped instead of sending a duplicate. On success the screen toasts and closes itself; on
 * either error shape it toasts the message it carries or a fixed fallback.
 */
package com.ly.scan.safehappy.ui.mine

import android.os.Bundle
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.bean.WYSupFeedbackBean
import com.ly.scan.safehappy.bean.base.WYResultDataSup
import com.ly.scan.safehappy.repository.datasource.RemoteDataSourceWY
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDChannelUtilSup
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDToastUtils
import kotlinx.android.synthetic.main.yd_activity_feedback_sup.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 意见反馈: sends the content and contact through RemoteDataSourceWY.feedback.
 */
class WYFeedbackActivity : WYBaseActivity() {

    // Cancelled in onDestroy, so a late answer never touches a closed screen.
    private val scope = MainScope()

    override fun setLayoutId(): Int {
        return R.layout.yd_activity_feedback_sup
    }

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_feedback_top)
        YDStatusBarUtil.darkMode(this)
        iv_feedback_back.setOnClickListener { finish() }
    }

    override fun initData() {
        YDRxUtils.doubleClick(btn_feedback_submit, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                submit()
            }
        })
    }

    private fun submit() {
        // Both fields are trimmed, so whitespace-only content counts as empty and is refused
        // below, while an empty contact is sent as is.
        val content = et_feedback_content.text.toString().trim()
        val contact = et_feedback_contact.text.toString().trim()
        if (content.isEmpty()) {
            YDToastUtils.showShort("请输入反馈内容")
            return
        }
        // appSource is fixed; the channel is the UMENG_CHANNEL meta-data, or "official" when that
        // is absent.
        val bean = WYSupFeedbackBean(
            appSource = "wysm",
            channelName = YDChannelUtilSup.getChannel(this),
            content = content,
            contact = contact
        )
        scope.launch {
            // Only the request runs on IO; the result comes back on the main thread, where the
            // toasts and finish below must run.
            val result = withContext(Dispatchers.IO) { RemoteDataSourceWY().feedback(bean) }
            // Error carries an exception and ErrorMessage a nullable message; in both cases a null
            // text falls back to 提交失败.
            when (result) {
                is WYResultDataSup.Success -> {
                    YDToastUtils.showShort("提交成功")
                    finish()
                }
                is WYResultDataSup.Error -> YDToastUtils.showShort(result.exception.message ?: "提交失败")
                is WYResultDataSup.ErrorMessage -> YDToastUtils.showShort(result.message ?: "提交失败")
            }
        }
    }

    override fun onDestroy() {
        // Cancelling first means a request still in flight has its result dropped, whether or not
        // the server has already received it.
        scope.cancel()
        super.onDestroy()
    }
}
