package com.garlevio.dsapi.v1.type

/**
 * The member was mentioned.
 */
data class DsApiNotificationUserMentioned(
    @JvmField var postId: String? = null,
    @JvmField var commentId: Long = 0,
    @JvmField var user: DsApiUserOverview? = null
)
