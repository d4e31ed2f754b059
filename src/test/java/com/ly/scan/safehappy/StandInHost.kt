/*
 * Starts one local server on a free port (port 0) the first time and reuses it afterwards. Every
 * call rewrites the app's base URLs and keys to point at it, which also undoes any path a test
 * appended to them.
 */
package com.ly.scan.safehappy

import com.ly.scan.safehappy.config.WYAppConfig
import standin.StandInServer

/** Starts the stand-in server once and points the app's settings at it. */
object StandInHost {

    private var server: StandInServer? = null

    fun start(): StandInServer {
        val s = server ?: StandInServer.start(0).also { server = it }
        val base = "http://127.0.0.1:" + s.port() + "/"
        WYAppConfig.baseUrl1 = base
        WYAppConfig.baseUrl3 = base
        WYAppConfig.authUrl = base + "oauth/2.0/token"
        WYAppConfig.aiApiKey = "test-client"
        WYAppConfig.aiSecretKey = "test-secret"
        WYAppConfig.volcUrl = base
        WYAppConfig.volcAk = "test-ak"
        WYAppConfig.volcSk = "test-sk"
        return s
    }
}
