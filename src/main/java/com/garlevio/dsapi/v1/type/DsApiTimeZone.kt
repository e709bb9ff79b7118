package com.garlevio.dsapi.v1.type

/**
 * A time zone members may choose.
 */
data class DsApiTimeZone(
    @JvmField var id: String? = null,
    @JvmField var fullName: String? = null,
    @JvmField var offset: String? = null
)
