/*
 * Carries one comment or reply of a post's discussion; parentCommentId links a reply to the
 * comment it answers. Its visibilityStatus is stored as a name and exposed as a
 * CommentVisibilityStatus.
 */
package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * A comment (or a reply to one) in a post's discussion.
 */
data class DsApiDiscussionComment(
    @JvmField var commentId: Long = 0,
    @JvmField var postId: String? = null,
    @JvmField var parentCommentId: Long = 0,
    @JvmField var commentText: String? = null,
    @JvmField var commentTextWithEntities: String? = null,
    @JvmField var createdDate: Date? = null,
    @JvmField var modifiedDate: Date? = null,
    @JvmField var creatorInfo: DsApiUserOverview? = null,
    @JvmField var isLikedByUser: Boolean = false,
    @JvmField var numberOfLikes: Long = 0,
    @JvmField var numberOfReplies: Long = 0,
    @JvmField var isFlaggedByUser: Boolean = false,
    @JvmField var visibilityStatus: String? = null
) {
    /**
     * Exact name match: "BlockedByManager" gives BlockedByManager, and any other spelling or null
     * gives null, so check for null before branching.
     */
    fun getVisibilityStatus(): DsApiEnums.CommentVisibilityStatus? =
        DsApiEnums.CommentVisibilityStatus.values().firstOrNull { it.name == visibilityStatus }

    fun setVisibilityStatus(value: DsApiEnums.CommentVisibilityStatus?) {
        visibilityStatus = value?.name
    }
}
