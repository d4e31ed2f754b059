/*
 * Feedback request body: source, channel, message content and contact details.
 */
package com.ly.scan.safehappy.bean

data class WYSupFeedbackBean(
    var appSource: String? = null,
    var channelName: String? = null,
    var content: String? = null,
    var contact: String? = null
)
