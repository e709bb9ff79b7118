/*
 * Holds a notification's activity summary, storing the activity type as an enum constant name that
 * the accessors convert to and from ActivityActionEnum.
 */
package com.garlevio.dsapi.v1.type

data class DsApiNotificationActivity(
    @JvmField var activityId: Long = 0,
    @JvmField var activityType: String? = null,
    @JvmField var senderInfo: DsApiUserOverview? = null,
    @JvmField var title: String? = null,
    @JvmField var description: String? = null
) {
    /**
     * Requires an exact, case-sensitive name match. An unknown or null string returns null.
     */
    fun getActivityType(): DsApiEnums.ActivityActionEnum? {
        for (aae in DsApiEnums.ActivityActionEnum.values()) {
            if (aae.name == activityType) return aae
        }
        return null
    }

    fun setActivityType(aae: DsApiEnums.ActivityActionEnum?) { activityType = aae?.name }
}
