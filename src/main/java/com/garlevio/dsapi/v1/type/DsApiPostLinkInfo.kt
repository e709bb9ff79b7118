package com.garlevio.dsapi.v1.type

/**
 * A link a post points to.
 */
data class DsApiPostLinkInfo(
    @JvmField var title: String? = null,
    @JvmField var url: String? = null,
    @JvmField var description: String? = null
)
