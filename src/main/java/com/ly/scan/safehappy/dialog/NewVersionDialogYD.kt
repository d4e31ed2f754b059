/*
 * Shows the version number and notes, and the update button opens downloadUrl through an
 * ACTION_VIEW intent. With mustUpdate, the cancel button is hidden and back or outside taps cannot
 * close the dialog. Update also leaves it open in that case, so it stays on screen.
 */
package com.ly.scan.safehappy.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.ly.scan.safehappy.R

/**
 * New version offer. The update button opens downloadUrl; with mustUpdate there is no way to
 * close it.
 */
class NewVersionDialogYD(
    context: Context,
    versionId: String,
    versionBody: String,
    downloadUrl: String,
    mustUpdate: Boolean
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.yd_dialog_new_version_sup)
        findViewById<TextView>(R.id.tv_new_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_new_version_body).text = versionBody
        findViewById<Button>(R.id.btn_new_version_update).setOnClickListener {
            // startActivity throws when no app can handle the URI. The toast reports the failure,
            // and the dialog remains usable.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            } catch (e: Exception) {
                Toast.makeText(context, "无法打开下载地址", Toast.LENGTH_SHORT).show()
            }
            // Under mustUpdate the dialog stays, so it is still showing when the user comes back
            // from the browser.
            if (!mustUpdate) {
                dismiss()
            }
        }
        val cancel = findViewById<Button>(R.id.btn_new_version_cancel)
        cancel.setOnClickListener { dismiss() }
        if (mustUpdate) {
            cancel.visibility = View.GONE
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }
}
