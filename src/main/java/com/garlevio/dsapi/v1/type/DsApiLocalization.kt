package com.garlevio.dsapi.v1.type

/**
 * A term in the member's language.
 */
data class DsApiLocalization(
    @JvmField var name: String? = null,
    @JvmField var translatedName: String? = null
)
