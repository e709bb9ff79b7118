package com.garlevio.dsapi.v1.type

/**
 * The community's legal texts, each with its title (read-only: as the platform sent them).
 */
data class DsApiCommunityLegal(
    @JvmField val termsOfUse: DsApiLegalText? = null,
    @JvmField val privacyPolicy: DsApiLegalText? = null
)
