// Stand-in for the Umeng analytics SDK (com.umeng.umsdk:common 9.x does not resolve): onEvent only logs.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String?) {
        // This only logs, unlike the Umeng SDK, which records the event.
        Log.i("MobclickAgent", "onEvent $eventId")
    }
}
