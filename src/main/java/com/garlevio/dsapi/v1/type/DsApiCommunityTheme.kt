package com.garlevio.dsapi.v1.type

/**
 * The community's colours and logos.
 */
data class DsApiCommunityTheme(
    @JvmField var accentColor: String? = null,
    @JvmField var primaryColor: String? = null,
    @JvmField var logoUrl: String? = null,
    @JvmField var squareLogoUrl: String? = null
)
