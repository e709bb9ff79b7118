package com.garlevio.dsapi.v1.type

/**
 * A page of the user directory; next is the page after it, 0 when it is the last.
 */
data class DsApiDirectoryUsers(
    @JvmField var users: List<DsApiDirectoryUser>? = null,
    @JvmField var next: Int = 0
)
