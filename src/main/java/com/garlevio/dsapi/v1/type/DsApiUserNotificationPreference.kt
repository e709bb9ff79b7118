package com.garlevio.dsapi.v1.type

/**
 * User notification preference information.
 */
data class DsApiUserNotificationPreference(
    @JvmField var id: String? = null,
    @JvmField var displayName: String? = null,
    @JvmField var description: String? = null,
    @JvmField var category: String? = null,
    @JvmField var enabled: Boolean = false
)
