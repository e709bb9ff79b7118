package com.garlevio.dsapi.v1.type

/**
 * The member's shares of posts.
 */
data class DsApiPostComments(
    @JvmField var comments: List<DsApiPostComment>? = null
)
