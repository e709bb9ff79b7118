package com.garlevio.dsapi.v1.type

/**
 * What the member may do as a manager.
 */
data class DsApiUserPermissionsInfo(
    @JvmField var editBroadcast: Boolean = false,
    @JvmField var communitySettings: Boolean = false
)
