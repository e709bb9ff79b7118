package com.garlevio.dsapi.v1.type

/**
 * A bookmarked post.
 */
data class DsApiUserPostBookmark(
    @JvmField var post: DsApiPost? = null,
    @JvmField var bookmarkId: Long = 0
)
