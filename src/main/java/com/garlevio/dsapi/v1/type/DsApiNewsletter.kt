package com.garlevio.dsapi.v1.type

/**
 * A newsletter's content (HTML).
 */
data class DsApiNewsletter(
    @JvmField var id: String? = null,
    @JvmField var title: String? = null,
    @JvmField var content: String? = null
)
