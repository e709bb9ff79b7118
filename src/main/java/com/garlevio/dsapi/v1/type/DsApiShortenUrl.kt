package com.garlevio.dsapi.v1.type

/**
 * A short link for sharing.
 */
data class DsApiShortenUrl(
    @JvmField var shortUrl: String? = null,
    @JvmField var emailUrl: String? = null
)
