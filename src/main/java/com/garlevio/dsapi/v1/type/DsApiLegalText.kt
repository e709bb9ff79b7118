package com.garlevio.dsapi.v1.type

/**
 * One legal text of the community: its title and its HTML.
 */
data class DsApiLegalText(
    @JvmField val title: String? = null,
    @JvmField val text: String? = null
)
