package com.garlevio.dsapi.v1.type

/**
 * A category of posts.
 */
data class DsApiCategory(
    @JvmField var id: Long = 0,
    @JvmField var name: String? = null,
    @JvmField var isForced: Boolean = false,
    @JvmField var isHidden: Boolean = false,
    @JvmField var isSubscribed: Boolean = false
)
