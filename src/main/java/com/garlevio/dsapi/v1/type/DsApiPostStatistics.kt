package com.garlevio.dsapi.v1.type

/**
 * Counts of a post's (or a member's posts') activity.
 */
data class DsApiPostStatistics(
    @JvmField var viewedCount: Long = 0,
    @JvmField var likeCount: Long = 0,
    @JvmField var commentCount: Long = 0,
    @JvmField var shareCount: Long = 0,
    @JvmField var clickCount: Long = 0,
    @JvmField var impressionCount: Long = 0,
    @JvmField var reactionCount: Long = 0
)
