package com.garlevio.dsapi.v1.type

/**
 * Whether broadcasts may go out through Facebook Messenger.
 */
data class DsApiFacebookMessengerConfig(
    @JvmField var isEnabled: Boolean = false
)
