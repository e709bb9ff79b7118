package com.garlevio.dsapi.v1.type

/**
 * The community's name and apps.
 */
data class DsApiCommunityBasicInfo(
    @JvmField var id: Long = 0,
    @JvmField var name: String? = null,
    @JvmField var translatedName: String? = null,
    @JvmField var description: String? = null,
    @JvmField var mobileApps: DsApiMobileApps? = null
)
