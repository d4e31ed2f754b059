/*
 * Builds a two-button confirmation dialog whose title, text and confirm label depend on mode. Mode
 * 0 selects the first set of strings, and any other value selects the second set. Confirm
 * dismisses the dialog and then notifies the listener set by setSurekListen; cancel only
 * dismisses.
 */
package com.ly.scan.safehappy.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.ly.scan.safehappy.R

/**
 * Account removal confirmation: mode 0 is the first warning, mode 1 the final confirmation.
 */
class DeleteDialogWY(context: Context, mode: Int) : Dialog(context) {

    /**
     * Null until setSurekListen runs. The confirm handler reads it at click time, so setting it
     * after construction still works.
     */
    private var listen: OnClickListen? = null

    init {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.yd_dialog_delete_sup)
        val title = findViewById<TextView>(R.id.tv_delete_title)
        val content = findViewById<TextView>(R.id.tv_delete_content)
        val agree = findViewById<Button>(R.id.btn_delete_agree)
        if (mode == 0) {
            title.setText(R.string.settings_delete_title)
            content.setText(R.string.settings_delete_content)
            agree.setText(R.string.settings_delete_agree)
        } else {
            title.setText(R.string.settings_delete_title_two)
            content.setText(R.string.settings_delete_content_two)
            agree.setText(R.string.settings_delete_agree_two)
        }
        // dismiss runs before the callback, so the dialog is already closing when the listener
        // acts. With no listener set, confirm just closes it.
        agree.setOnClickListener {
            dismiss()
            listen?.onClickAgree()
        }
        findViewById<Button>(R.id.btn_delete_cancel).setOnClickListener { dismiss() }
    }

    fun setSurekListen(l: OnClickListen) {
        listen = l
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
