package com.garlevio.dsapi.v1.type

/**
 * A page of trending posts.
 */
data class DsApiTrendingPosts(
    @JvmField var posts: List<DsApiPost>? = null,
    @JvmField var offset: Int = 0,
    @JvmField var total: Int = 0
)
