package com.garlevio.dsapi.v1.type

/**
 * A push message's payload.
 */
data class DsApiPushNotification(
    @JvmField var notificationId: Long = 0,
    @JvmField var title: String? = null,
    @JvmField var message: String? = null,
    @JvmField var type: String? = null,
    @JvmField var postId: String? = null,
    @JvmField var broadcastId: Long = 0
)
