package com.ly.scan.safehappy.ui.huoshan

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.ly.scan.safehappy.R

/** Plain waiting dialog shown while an effect is being made. */
class YJLoadingDialog(context: Context) : Dialog(context) {

    init {
        // The title feature has to be dropped before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_yj_loading_wm)
    }
}
