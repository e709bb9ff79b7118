package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * A member a broadcast went to, and what they did with it.
 */
data class DsApiBroadcastRecipient(
    @JvmField var user: DsApiUserOverview? = null,
    @JvmField var readDate: Date? = null,
    @JvmField var acknowledgedDate: Date? = null,
    @JvmField var declined: Boolean = false
)
