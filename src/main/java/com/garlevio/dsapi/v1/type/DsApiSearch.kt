package com.garlevio.dsapi.v1.type

/**
 * Search results.
 */
data class DsApiSearch(
    @JvmField var posts: List<DsApiPost>? = null,
    @JvmField var results: List<DsApiTypeAheadResult>? = null
)
