package com.garlevio.dsapi.v1.type

/**
 * A like on the member's comment.
 */
data class DsApiNotificationLikeOnComment(
    @JvmField var postId: String? = null,
    @JvmField var commentId: Long = 0,
    @JvmField var user: DsApiUserOverview? = null
)
