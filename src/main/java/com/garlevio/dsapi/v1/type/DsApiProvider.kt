package com.garlevio.dsapi.v1.type

/**
 * A social network the community shares to.
 */
data class DsApiProvider(
    @JvmField var canonicalName: String? = null,
    @JvmField var displayName: String? = null,
    @JvmField var canShare: Boolean = false
)
