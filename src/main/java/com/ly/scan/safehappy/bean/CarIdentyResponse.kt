/*
 * Car recognition reply: candidate names with confidence score and year.
 */
package com.ly.scan.safehappy.bean

data class CarIdentyResponse(var log_id: Long = 0, var result: List<CarResult>? = null)

data class CarResult(var name: String? = null, var score: Double = 0.0, var year: String? = null)
