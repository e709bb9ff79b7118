package com.garlevio.dsapi.v1.type

/**
 * A group or tag a post targets.
 */
data class DsApiTargetInfoOverview(
    @JvmField var id: Long = 0,
    @JvmField var name: String? = null
)
