/*
 * Red wine recognition reply: log id, hasdetail, two wine names and description.
 */
package com.ly.scan.safehappy.bean

data class RedWineResponse(var log_id: Long = 0, var result: RedWineResult? = null)

data class RedWineResult(
    var hasdetail: Int = 0,
    var wineNameCn: String? = null,
    var wineNameEn: String? = null,
    var description: String? = null
)
