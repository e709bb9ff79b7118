package com.garlevio.dsapi.v1.type

/**
 * How many a broadcast went to.
 */
data class DsApiBroadcastRecipients(
    @JvmField var total: Long = 0,
    @JvmField var userIds: List<Long>? = null,
    @JvmField var groupIds: List<Long>? = null,
    @JvmField var divisionIds: List<Long>? = null
)
