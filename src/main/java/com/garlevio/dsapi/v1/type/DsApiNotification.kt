/*
 * Holds one notification record. Its event type is stored as a raw string, and the two accessors
 * convert between that string and the NotificationEventType enum by constant name, so callers can
 * use either form.
 */
package com.garlevio.dsapi.v1.type

import java.util.Date

data class DsApiNotification(
    @JvmField var notificationId: Long = 0,
    @JvmField var acknowledgementDate: Date? = null,
    @JvmField var activityId: Long = 0,
    @JvmField var postId: String? = null,
    @JvmField var createdDate: Date? = null,
    @JvmField var content: String? = null,
    @JvmField var imageUrl: String? = null,
    @JvmField var userId: Long = 0,
    @JvmField var senderUserId: Long = 0,
    @JvmField var senderName: String? = null,
    @JvmField var title: String? = null,
    @JvmField var activity: DsApiActivity? = null,
    // NotificationEventType
    @JvmField var notificationEventType: String? = null,
    @JvmField var originationId: Long = 0,
    @JvmField var creatorComments: String? = null,
    @JvmField var senderProfilePictureImages: Map<String, DsApiImageInfo>? = null
) {

	/**
	 * Finds the constant whose name matches the string exactly, including case. A null or
	 * unrecognised string returns null instead of throwing, unlike valueOf.
	 */
	fun getNotificationEventType(): DsApiEnums.NotificationEventType? {
	    for (net in DsApiEnums.NotificationEventType.values()) {
	        if (net.name == notificationEventType) {
                return net
            }
        }
		return null
	}

	/**
	 * Passing null clears the stored string, so the getter then returns null.
	 */
	fun setNotificationEventType(value: DsApiEnums.NotificationEventType?) { notificationEventType = value?.name }
}
