package com.garlevio.dsapi.v1.type

/**
 * Members, groups or tags matching typed text.
 */
data class DsApiTypeAhead(
    @JvmField var results: List<DsApiTypeAheadResult>? = null
)
