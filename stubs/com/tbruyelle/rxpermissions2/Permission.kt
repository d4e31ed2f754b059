// Replacement for the RxPermissions library (not served): the result for one permission.
package com.tbruyelle.rxpermissions2

class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)
