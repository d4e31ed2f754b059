/*
 * A DialogFragment that shows a progress layout with an optional message. A showing flag makes
 * repeated show or dismiss calls do nothing. setMessage stores the text and updates the view if it
 * already exists. onCreateView applies the stored text when the view is built later.
 */
package com.ly.scan.safehappy.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ly.scan.safehappy.R

/**
 * 加载中 dialog: a progress bar and a message.
 */
class ProgressDialogYDWY() : DialogFragment() {

    private var showing = false
    private var message: String? = null

    constructor(activity: Activity) : this()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_progress_ydwy, container, false)
        message?.let { view.findViewById<TextView>(R.id.tv_progress_message).text = it }
        return view
    }

    fun setMessage(msg: String) {
        message = msg
        view?.findViewById<TextView>(R.id.tv_progress_message)?.text = msg
    }

    /** Does nothing while the dialog is already showing. */
    fun showDialog(fm: FragmentManager) {
        if (showing) return
        showing = true
        // show commits asynchronously, so the flag set first is what blocks a second call made
        // before that commit runs.
        show(fm, "ProgressDialogYDWY")
    }

    /** Safe to call when the dialog is not showing. */
    override fun dismiss() {
        if (!showing) return
        showing = false
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the activity
        // has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Back presses and outside taps close the dialog without going through the overridden
        // dismiss. Resetting the flag here lets showDialog work again afterwards.
        showing = false
        super.onDismiss(dialog)
    }
}
