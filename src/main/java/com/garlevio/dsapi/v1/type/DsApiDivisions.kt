package com.garlevio.dsapi.v1.type

/**
 * The organisation's divisions.
 */
data class DsApiDivisions(
    @JvmField var divisions: List<DsApiDivision>? = null,
    @JvmField var prompt: String? = null
)
