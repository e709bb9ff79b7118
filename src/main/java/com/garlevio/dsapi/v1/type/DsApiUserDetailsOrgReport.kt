/*
 * Pairs a user's numeric id with an optional display name.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserDetailsOrgReport(
    @JvmField var userId: Long = 0,
    @JvmField var displayName: String? = null
)
