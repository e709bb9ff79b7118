package com.garlevio.dsapi.v1.type

/**
 * The author a post names (an article's byline).
 */
data class DsApiPostAuthor(
    @JvmField var author: String? = null,
    @JvmField var url: String? = null
)
