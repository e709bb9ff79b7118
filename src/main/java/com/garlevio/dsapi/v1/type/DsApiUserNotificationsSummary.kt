/*
 * Holds a list of priority summaries, each pairing a priority string with a list of ids.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserNotificationsSummary(
        @JvmField var notifications: List<DsApiUserNotificationsPrioritySummary>? = null
)
