package com.garlevio.dsapi.v1.type

/**
 * A page of post search results.
 */
data class DsApiSearch(
    @JvmField var results: List<DsApiPost>? = null
)
