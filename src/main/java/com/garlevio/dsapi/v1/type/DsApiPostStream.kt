package com.garlevio.dsapi.v1.type

/**
 * A page of a category's post stream.
 */
data class DsApiPostStream(
    @JvmField var posts: List<DsApiPost>? = null,
    @JvmField var offset: Int = 0,
    @JvmField var limit: Int = 0,
    @JvmField var total: Int = 0
)
