package com.garlevio.dsapi.v1.type

data class DsApiUserNotificationsPrioritySummary(
        @JvmField var priority: String? = null,
        @JvmField var ids: List<Long>? = null
) {
    // Typed view of the raw priority string; null when it matches no enum constant.
    @get:JvmName("getPriority")
    @set:JvmName("setPriority")
    var priorityEnum: DsApiEnums.UserNotificationPriorityEnum?
        get() = DsApiEnums.UserNotificationPriorityEnum.values().firstOrNull { it.name == priority }
        set(value) {
            // Stores the constant's name, so the getter maps it back to the same constant; null
            // clears priority.
            priority = value?.name
        }
}
