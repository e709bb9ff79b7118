package com.garlevio.dsapi.v1.type

/**
 * The community's security switches.
 */
data class DsApiCommunitySecurity(
    @JvmField var enableSecureFlag: Boolean = false,
    @JvmField var sessionTimeoutMinutes: Int = 0
)
