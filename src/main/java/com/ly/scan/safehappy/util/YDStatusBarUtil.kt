package com.ly.scan.safehappy.util

import android.app.Activity
import android.content.Context
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object YDStatusBarUtil {

    /** Adds the status bar height to the top padding of a bar drawn behind the status bar. */
    @JvmStatic
    fun setPaddingSmart(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // When the system dimen is missing, the height is 0 and the padding stays as it was.
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        // Adds to the current padding, so calling this twice on one view pushes it down twice.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun darkMode(activity: Activity, dark: Boolean = true) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
