/*
 * Holds values read from the app_settings.properties asset in mutable static fields. It also
 * offers helpers over YDMmkvUtil for the saved token and agreement state. load must run before
 * anything reads the fields, and a missing key falls back to its default rather than failing.
 */
package com.ly.scan.safehappy.config

import android.content.Context
import com.ly.scan.safehappy.util.YDMmkvUtil
import java.util.Properties

/** The app's settings (assets/app_settings.properties) and its saved state. */
object WYAppConfig {

    @JvmField var baseUrl1 = ""
    @JvmField var baseUrl3 = ""
    @JvmField var authUrl = ""
    @JvmField var aiApiKey = ""
    @JvmField var aiSecretKey = ""
    @JvmField var volcUrl = ""
    @JvmField var volcAk = ""
    @JvmField var volcSk = ""

    fun load(context: Context) {
        val settings = Properties()
        // use closes the asset stream even if parsing throws. A missing asset makes open throw, so
        // load fails, and with it the application's onCreate.
        context.assets.open("app_settings.properties").use { settings.load(it) }
        baseUrl1 = settings.getProperty("base_url_1", "")
        baseUrl3 = settings.getProperty("base_url_3", "")
        authUrl = settings.getProperty("auth_url", "")
        aiApiKey = settings.getProperty("ai_api_key", "")
        aiSecretKey = settings.getProperty("ai_secret_key", "")
        volcUrl = settings.getProperty("volc_url", "")
        volcAk = settings.getProperty("volc_ak", "")
        volcSk = settings.getProperty("volc_sk", "")
    }

    /** True once AuthService has stored an OCR access token. */
    @JvmStatic
    fun hasGotToken(): Boolean = YDMmkvUtil.getString("access_token").isNotEmpty()

    @JvmStatic
    fun saveAgreement(agree: Boolean) {
        YDMmkvUtil.set("agreement", agree)
    }
}
