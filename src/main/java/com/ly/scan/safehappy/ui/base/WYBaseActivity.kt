/*
 * Registers each activity with XIActivityUtil on create and removes it on destroy. It also offers
 * one ProgressDialog that is reused for every message.
 */
package com.ly.scan.safehappy.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ly.scan.safehappy.util.XIActivityUtil

/**
 * Template of every screen: the layout from setLayoutId, then initView and initData.
 */
abstract class WYBaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XIActivityUtil.INSTANCE.addActivity(this)
        // initView runs after setContentView so it can find the views, and initData runs after
        // initView.
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    fun showProgressDialog(resId: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        // Each call replaces the message, so one dialog serves every resId.
        progressDialog!!.setMessage(getString(resId))
        progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        // Dismissing before destruction keeps a showing dialog from leaking the activity's window.
        dismissProgressDialog()
        XIActivityUtil.INSTANCE.removeActivity(this)
        super.onDestroy()
    }
}
