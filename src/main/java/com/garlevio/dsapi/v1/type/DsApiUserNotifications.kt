/*
 * Holds a list of user notifications with the cursors and next and previous URLs used for paging
 * through them.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserNotifications(
        @JvmField var notifications: List<DsApiUserNotification>? = null,
        @JvmField var cursors: DsApiCursors? = null,
        @JvmField var nextUrl: String? = null,
        @JvmField var prevUrl: String? = null
)
