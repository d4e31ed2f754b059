/*
 * Builds a new OkHttp client and Retrofit service on each getService call. It picks the base URL
 * by type and decodes JSON with Gson.
 */
package com.ly.scan.safehappy.api

import com.ly.scan.safehappy.config.WYAppConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Type 1 talks to the app's backend (settings base_url_1), type 3 to the image/OCR API
 * (settings base_url_3).
 */
class WYRetrofitClient(private val type: Int) {

    fun getService(): WYApiService {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
        // The URL is read at call time, so WYAppConfig.load must already have run. Every type
        // except 3 gets baseUrl1. Retrofit throws if the URL is malformed or has a path without a
        // trailing slash.
        return Retrofit.Builder()
            .baseUrl(if (type == 3) WYAppConfig.baseUrl3 else WYAppConfig.baseUrl1)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WYApiService::class.java)
    }
}
