/*
 * Builds its content in onCreate, so the views exist only once the dialog is first shown. Sure
 * dismisses the dialog and then calls the listener set through setOnSelectButtonListener; cancel
 * only dismisses.
 */
package com.ly.scan.safehappy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.ly.scan.safehappy.R

/** Explains why the storage and camera permissions are needed; sure() asks again or opens the settings. */
class YDPermissionsTipDialog(context: Context, private val type: Int) : Dialog(context) {

    interface OnSelectQuitListener {
        fun sure()
    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown.
     */
    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yd_dialog_permissions_tip)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.sure()
        }
    }
}
