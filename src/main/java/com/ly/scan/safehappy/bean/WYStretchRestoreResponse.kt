/*
 * Stretch-restore reply: log id and the restored image as a string.
 */
package com.ly.scan.safehappy.bean

data class WYStretchRestoreResponse(var log_id: Long = 0, var image: String? = null)
