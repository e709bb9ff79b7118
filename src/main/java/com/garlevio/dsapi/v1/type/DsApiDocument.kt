package com.garlevio.dsapi.v1.type

/**
 * A document's download address.
 */
data class DsApiDocument(
    @JvmField var id: String? = null,
    @JvmField var url: String? = null,
    @JvmField var fileName: String? = null,
    @JvmField var mimeType: String? = null
)
