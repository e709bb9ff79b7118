package com.garlevio.dsapi.v1.type

/**
 * A page of the manager's broadcasts.
 */
data class DsApiBroadcastInfoList(
    @JvmField var broadcasts: List<DsApiBroadcastInfo>? = null,
    @JvmField var total: Int = 0
)
