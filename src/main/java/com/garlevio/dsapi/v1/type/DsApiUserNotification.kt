/*
 * Holds one user notification as public mutable fields, with the type and priority kept as plain
 * strings. The paired accessors convert between those strings and enum constants by name. A setter
 * writes the constant's name. A getter scans the enum values for an exact, case-sensitive name
 * match, so any other string reads back as null.
 */
package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * User notification information
 */
data class DsApiUserNotification(
    @JvmField var notificationIds: List<Long>? = null,
    @JvmField var notificationType: String? = null,
    @JvmField var groupedCreatedDate: Date? = null,
    @JvmField var groupedAcknowledgementDate: Date? = null,
    @JvmField var groupedReadDate: Date? = null,
    @JvmField var groupedHiddenDate: Date? = null,
    @JvmField var readConfirmationRequested: Boolean = false,
    @JvmField var readConfirmationDate: Date? = null,
    @JvmField var priority: String? = null,
    @JvmField var broadcast: DsApiNotificationBroadcast? = null,
    @JvmField var likeOnComment: DsApiNotificationLikeOnComment? = null,
    @JvmField var replyToComment: DsApiNotificationReplyToComment? = null,
    @JvmField var postApproved: DsApiNotificationPostApproved? = null,
    @JvmField var activity: DsApiNotificationActivity? = null,
    @JvmField var mention: DsApiNotificationUserMentioned? = null,
    @JvmField var workflowNotificationDisplay: DsApiWorkflowNotification? = null,
    @JvmField var awardEarned: DsApiNotificationAwardEarned? = null,
    @JvmField var isPinned: Boolean = false
) {
    // Resolves the stored type name to its enum constant, or null when unknown.
    fun getNotificationType(): DsApiEnums.NotificationEventType? =
        DsApiEnums.NotificationEventType.values()
            .firstOrNull { it.name == notificationType }

    /**
     * Storing the name keeps the value round-trippable: after setNotificationType(X),
     * getNotificationType() returns X, and passing null clears the field.
     */
    fun setNotificationType(type: DsApiEnums.NotificationEventType?) {
        notificationType = type?.name
    }

    // Resolves the stored priority name to its enum constant, or null when unknown.
    fun getPriority(): DsApiEnums.UserNotificationPriorityEnum? =
        DsApiEnums.UserNotificationPriorityEnum.values().firstOrNull { it.name == priority }

    /**
     * A null argument leaves priority null, which getPriority() then reports as null.
     */
    fun setPriority(unpe: DsApiEnums.UserNotificationPriorityEnum?) {
        priority = unpe?.name
    }
}
