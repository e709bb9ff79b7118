package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * A successful sign-in: the session token and its lifetime.
 */
data class DsApiLogin(
    @JvmField var token: String? = null,
    @JvmField var expiration: Date? = null,
    @JvmField var refreshToken: String? = null,
    @JvmField var deviceId: String? = null,
    @JvmField var userId: Long = 0
)
