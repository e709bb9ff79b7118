package com.garlevio.dsapi.v1.type

/**
 * The community's legal texts.
 */
data class DsApiCommunityLegal(
    @JvmField var termsOfUse: String? = null,
    @JvmField var privacyPolicy: String? = null
)
