package com.garlevio.dsapi.v1.type

/**
 * Screen widths the community's images are cut for.
 */
data class DsApiBreakPoints(
    @JvmField var small: Int = 0,
    @JvmField var medium: Int = 0,
    @JvmField var large: Int = 0
)
