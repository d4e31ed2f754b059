/*
 * Backend config entry: key, value string and an integer status.
 */
package com.ly.scan.safehappy.bean

data class WYSupUpdateBean(var configKey: String? = null, var configValue: String? = null, var status: Int = 0)
