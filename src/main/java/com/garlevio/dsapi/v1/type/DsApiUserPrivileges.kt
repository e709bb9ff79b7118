package com.garlevio.dsapi.v1.type

/**
 * What the member may do with posts.
 */
data class DsApiUserPrivileges(
    @JvmField var canSharePosts: Boolean = false,
    @JvmField var canSubmitPosts: Boolean = false
)
