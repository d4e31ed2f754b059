/*
 * Builds the intent that YDWebActivity reads, using its EXTRA_KEY and EXTRA_TITLE names.
 */
package com.ly.scan.safehappy.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent

object YDWebHelper {

    /** Opens YDWebActivity on the asset page web/<key>.html under the given title. */
    @JvmStatic
    fun showWeb(context: Context, key: String, title: String, flag: Int = 0) {
        val intent = Intent(context, YDWebActivity::class.java)
        intent.putExtra(YDWebActivity.EXTRA_KEY, key)
        intent.putExtra(YDWebActivity.EXTRA_TITLE, title)
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
