/*
 * Config lookup request: app source, channel and requested config key.
 */
package com.ly.scan.safehappy.bean

class WYSupUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
