/*
 * Wraps a map of totals keyed by string, each an Int count.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserNotificationsCount(
        @JvmField var totals: Map<String, Int>? = null
)
