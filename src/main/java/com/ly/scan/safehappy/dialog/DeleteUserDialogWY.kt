/*
 * Shows a confirm and cancel dialog. Confirm dismisses it and then calls onClickSure on the
 * listener from setSureListen; cancel only dismisses.
 */
package com.ly.scan.safehappy.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import com.ly.scan.safehappy.R

/**
 * Confirmation for withdrawing the user and privacy agreement.
 */
class DeleteUserDialogWY(context: Context) : Dialog(context) {

    private var listen: OnClickListen? = null

    init {
        // Must come before setContentView, since Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.yd_dialog_delete_user_sup)
        findViewById<Button>(R.id.btn_delete_user_sure).setOnClickListener {
            dismiss()
            listen?.onClickSure()
        }
        findViewById<Button>(R.id.btn_delete_user_cancel).setOnClickListener { dismiss() }
    }

    fun setSureListen(l: OnClickListen) {
        listen = l
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
