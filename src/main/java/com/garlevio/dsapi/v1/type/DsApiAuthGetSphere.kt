package com.garlevio.dsapi.v1.type

/**
 * A community (sphere) as the auth service finds it by code, search term or id: where its API lives.
 */
data class DsApiAuthGetSphere(
    @JvmField var sphereId: Long = 0,
    @JvmField var name: String? = null,
    @JvmField var code: String? = null,
    @JvmField var hostName: String? = null,
    @JvmField var baseDomain: String? = null,
    @JvmField var squareLogoUrl: String? = null,
    @JvmField var logoUrl: String? = null
)
