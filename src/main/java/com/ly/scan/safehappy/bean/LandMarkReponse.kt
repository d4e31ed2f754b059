/*
 * Landmark recognition reply: log id and the recognised landmark's name.
 */
package com.ly.scan.safehappy.bean

data class LandMarkReponse(var log_id: Long = 0, var result: LandmarkResult? = null)

data class LandmarkResult(var landmark: String? = null)
