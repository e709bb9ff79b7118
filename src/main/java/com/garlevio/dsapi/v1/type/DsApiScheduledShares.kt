package com.garlevio.dsapi.v1.type

/**
 * The member's scheduled shares.
 */
data class DsApiScheduledShares(
    @JvmField var shares: List<DsApiScheduledShare>? = null
)
