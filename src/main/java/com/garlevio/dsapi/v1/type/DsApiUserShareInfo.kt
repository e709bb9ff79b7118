package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * How often the member shared a post, and when last.
 */
data class DsApiUserShareInfo(
    @JvmField var shareCount: Int = 0,
    @JvmField var mostRecentShareDate: Date? = null
)
