package com.garlevio.dsapi.v1.type

/**
 * How a broadcast did among its recipients.
 */
data class DsApiBroadcastStats(
    @JvmField var views: Long = 0,
    @JvmField var readConfirmations: Long = 0,
    @JvmField var uniquePostViews: Long = 0,
    @JvmField var uniquePostShares: Long = 0
)
