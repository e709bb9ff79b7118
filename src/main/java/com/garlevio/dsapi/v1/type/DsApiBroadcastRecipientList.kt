package com.garlevio.dsapi.v1.type

/**
 * A page of a broadcast's recipients.
 */
data class DsApiBroadcastRecipientList(
    @JvmField var recipients: List<DsApiBroadcastRecipient>? = null,
    @JvmField var total: Int = 0
)
