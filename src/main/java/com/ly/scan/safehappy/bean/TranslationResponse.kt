/*
 * Translation reply holding nullable from, to and dst text fields.
 */
package com.ly.scan.safehappy.bean

data class TranslationResponse(var from: String? = null, var to: String? = null, var dst: String? = null)
