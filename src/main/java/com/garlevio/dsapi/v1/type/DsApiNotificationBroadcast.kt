package com.garlevio.dsapi.v1.type

/**
 * A broadcast notification.
 */
data class DsApiNotificationBroadcast(
    @JvmField var broadcastId: Long = 0,
    @JvmField var headline: String? = null,
    @JvmField var customMessage: String? = null,
    @JvmField var senderInfo: DsApiUserOverview? = null,
    @JvmField var newsletter: DsApiNewsletterInfo? = null
)
