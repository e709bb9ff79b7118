/*
 * Keeps the action as its raw name, and getAction and setAction convert it to and from the enum.
 */
package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * An activity a notification reports.
 */
data class DsApiActivity(
    @JvmField var action: String? = null,
    @JvmField var user: DsApiUserOverview? = null,
    @JvmField var postId: String? = null,
    @JvmField var createdDate: Date? = null
) {
    /**
     * A null or unknown name gives null.
     */
    fun getAction(): DsApiEnums.ActivityActionEnum? =
        DsApiEnums.ActivityActionEnum.values().firstOrNull { it.name == action }

    fun setAction(value: DsApiEnums.ActivityActionEnum?) {
        action = value?.name
    }
}
