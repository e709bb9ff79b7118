package com.garlevio.dsapi.v1.type

/**
 * One mobile app: where to get it and which versions it still accepts.
 */
data class DsApiMobileAppInfo(
    @JvmField var downloadUrl: String? = null,
    @JvmField var minimumVersion: String? = null,
    @JvmField var updateMessageVersion: String? = null
)
