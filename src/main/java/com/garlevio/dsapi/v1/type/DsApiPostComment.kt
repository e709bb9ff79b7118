package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * A share the member made (or scheduled) of a post.
 */
data class DsApiPostComment(
    @JvmField var shareId: Long = 0,
    @JvmField var postId: String? = null,
    @JvmField var shareDate: List<Date>? = null,
    @JvmField var commentText: String? = null
)
