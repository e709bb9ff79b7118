package com.garlevio.dsapi.v1.type

/**
 * The community's mobile apps.
 */
data class DsApiMobileApps(
    @JvmField var android: DsApiMobileAppInfo? = null,
    @JvmField var ios: DsApiMobileAppInfo? = null
)
