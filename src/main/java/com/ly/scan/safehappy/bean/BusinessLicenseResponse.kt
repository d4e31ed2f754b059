/*
 * Business-licence OCR reply: recognised fields keyed by name, each with text.
 */
package com.ly.scan.safehappy.bean

data class BusinessLicenseResponse(
    var log_id: Long = 0,
    var words_result: Map<String, WordsValue>? = null,
    var words_result_num: Int = 0
)

data class WordsValue(var words: String? = null)
