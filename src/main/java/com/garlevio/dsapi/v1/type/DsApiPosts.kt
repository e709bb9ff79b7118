package com.garlevio.dsapi.v1.type

/**
 * Posts by id.
 */
data class DsApiPosts(
    @JvmField var posts: List<DsApiPost>? = null
)
