package com.garlevio.dsapi.v1.type

/**
 * A division of the organisation.
 */
data class DsApiDivision(
    @JvmField var divisionId: Long = 0,
    @JvmField var name: String? = null
)
