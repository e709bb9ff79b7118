package com.garlevio.dsapi.v1.type

/**
 * Where a search term matched in a text.
 */
data class DsApiMatchRange(
    @JvmField var start: Int = 0,
    @JvmField var length: Int = 0
)
