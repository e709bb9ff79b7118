package com.garlevio.dsapi.v1.type

/**
 * The member's profile as edited.
 */
data class DsApiProfile(
    @JvmField var user: DsApiUser? = null
)
