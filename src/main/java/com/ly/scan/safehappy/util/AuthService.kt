package com.ly.scan.safehappy.util

import com.ly.scan.safehappy.config.WYAppConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** Fetches the OAuth access token of the image/OCR API. */
object AuthService {

    /** Blocking: returns the token and stores it under "access_token", or null on failure. */
    @JvmStatic
    fun getAuth(): String? {
        return try {
            val url = WYAppConfig.authUrl.toHttpUrl().newBuilder()
                .addQueryParameter("grant_type", "client_credentials")
                .addQueryParameter("client_id", WYAppConfig.aiApiKey)
                .addQueryParameter("client_secret", WYAppConfig.aiSecretKey)
                .build()
            // execute() blocks, so this must not run on the main thread. use closes the response
            // after the body has been read.
            val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body?.string() }
            // A missing body makes JSONObject throw, which ends in the catch. An answer without
            // access_token gives "", and so null.
            val token = JSONObject(body ?: "").optString("access_token")
            if (token.isEmpty()) {
                null
            } else {
                // Only a non-empty token replaces the stored one, so a failed fetch keeps the old
                // value.
                YDMmkvUtil.set("access_token", token)
                token
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
