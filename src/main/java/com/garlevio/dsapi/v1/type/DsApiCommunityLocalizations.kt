package com.garlevio.dsapi.v1.type

/**
 * The community's own names for the company, organisation and program.
 */
data class DsApiCommunityLocalizations(
    @JvmField var company: DsApiLocalization? = null,
    @JvmField var organization: DsApiLocalization? = null,
    @JvmField var program: DsApiLocalization? = null
)
