package com.garlevio.dsapi.v1.type

/**
 * A language the community offers.
 */
data class DsApiLanguage(
    @JvmField var code: String? = null,
    @JvmField var name: String? = null,
    @JvmField var translatedName: String? = null
)
