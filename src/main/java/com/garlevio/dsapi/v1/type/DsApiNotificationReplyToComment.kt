package com.garlevio.dsapi.v1.type

/**
 * A reply to the member's comment.
 */
data class DsApiNotificationReplyToComment(
    @JvmField var postId: String? = null,
    @JvmField var commentId: Long = 0,
    @JvmField var parentCommentId: Long = 0,
    @JvmField var user: DsApiUserOverview? = null
)
