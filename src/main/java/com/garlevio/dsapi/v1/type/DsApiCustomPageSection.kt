package com.garlevio.dsapi.v1.type

/**
 * A section of a custom page.
 */
data class DsApiCustomPageSection(
    @JvmField var id: Long = 0,
    @JvmField var title: String? = null,
    @JvmField var type: String? = null,
    @JvmField var posts: List<DsApiPost>? = null,
    @JvmField var links: List<DsApiCustomLink>? = null,
    @JvmField var url: String? = null
)
