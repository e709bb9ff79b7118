package com.garlevio.dsapi.v1.type

/**
 * A page of the user directory.
 */
data class DsApiDirectoryUsers(
    @JvmField var users: List<DsApiDirectoryUser>? = null,
    @JvmField var next: String? = null
)
