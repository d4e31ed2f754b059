package com.ly.scan.safehappy.ext

import android.app.Activity
import android.view.View
import com.ly.scan.safehappy.config.WYAppConfig
import com.ly.scan.safehappy.ui.huoshan.HSUtils

/**
 * The ad gate before an action. Stand-in for the ad service, which is not rebuilt here:
 * it shows no ad and runs the action at once.
 */
fun loadGGIn(activity: Activity, action: () -> Unit) {
    action()
}

/**
 * Needs a distinct JVM name, since both functions would otherwise compile to the same static
 * signature.
 */
@JvmName("loadGGInExt")
fun Activity.loadGGIn(action: () -> Unit) = loadGGIn(this, action)

fun <T : View> T.click(block: (T) -> Unit) {
    // Block receives the clicked view itself, already typed as T.
    setOnClickListener { block(this) }
}

/** Hands the Volcengine access key and secret key from the settings to the action. */
fun HSUtils.getAccountInfroZiJie(action: (String, String) -> Unit) {
    action(WYAppConfig.volcAk, WYAppConfig.volcSk)
}
