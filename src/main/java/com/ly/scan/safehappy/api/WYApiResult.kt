/*
 * Backend reply envelope: status code, optional message and typed payload.
 */
package com.ly.scan.safehappy.api

data class WYApiResult<T>(val code: Int, val message: String?, val data: T)
