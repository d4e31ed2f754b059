/*
 * Update details: version, notes, download address and whether updating is mandatory.
 */
package com.ly.scan.safehappy.bean

data class WYSupUpdateInfoBean(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null
)
