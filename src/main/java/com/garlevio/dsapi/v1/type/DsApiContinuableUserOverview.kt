package com.garlevio.dsapi.v1.type

/**
 * A page of members (likes), with cursors.
 */
data class DsApiContinuableUserOverview(
    @JvmField var users: List<DsApiUserOverview>? = null,
    @JvmField var cursors: DsApiCursors? = null
)
