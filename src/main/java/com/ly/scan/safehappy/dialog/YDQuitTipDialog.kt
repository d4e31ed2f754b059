/*
 * Builds a sure and cancel dialog at construction, with no title and a transparent window
 * background. Sure dismisses it and then calls the listener if one is set; cancel only dismisses.
 */
package com.ly.scan.safehappy.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.ly.scan.safehappy.R

/** Asks whether to leave without saving: sure runs the listener, cancel just closes. */
class YDQuitTipDialog(context: Context) : Dialog(context) {

    /**
     * Read when sure is clicked, so setting it after construction still takes effect.
     */
    private var listener: OnSelectQuitListener? = null

    init {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_quit_tip_wm)
        findViewById<TextView>(R.id.tv_quit_sure).setOnClickListener {
            dismiss()
            listener?.sure()
        }
        findViewById<TextView>(R.id.tv_quit_cancel).setOnClickListener { dismiss() }
    }

    fun setOnSelectButtonListener(l: OnSelectQuitListener) {
        listener = l
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
