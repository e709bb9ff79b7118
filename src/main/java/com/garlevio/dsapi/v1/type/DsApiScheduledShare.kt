package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * A share waiting for its time.
 */
data class DsApiScheduledShare(
    @JvmField var id: Long = 0,
    @JvmField var postId: String? = null,
    @JvmField var nextShareDate: Date? = null,
    @JvmField var post: DsApiPost? = null
)
