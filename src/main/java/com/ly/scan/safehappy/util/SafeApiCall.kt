package com.ly.scan.safehappy.util

import com.ly.scan.safehappy.bean.base.WYResultDataSup

/** Runs a call and turns any exception into an Error result. */
suspend fun <T> safeApiCall(call: suspend () -> WYResultDataSup<T>): WYResultDataSup<T> {
    return try {
        call()
    } catch (e: Exception) {
        WYResultDataSup.Error(e)
    }
}
