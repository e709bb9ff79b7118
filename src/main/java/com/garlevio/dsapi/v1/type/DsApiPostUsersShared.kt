package com.garlevio.dsapi.v1.type

/**
 * A page of the members who shared a post; next is the offset of the following page (0 when none).
 */
data class DsApiPostUsersShared(
    @JvmField var users: List<DsApiUserOverview>? = null,
    @JvmField var next: Int = 0,
    @JvmField var total: Int = 0
)
