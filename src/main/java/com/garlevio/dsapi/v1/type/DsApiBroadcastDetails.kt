/*
 * Mutable holder for one broadcast's content, sender, attachments, read-confirmation state,
 * divisions, recipients and stats. Priority is kept only as a raw string; priorityEnum has no
 * backing field and converts on every access, so the two views always agree.
 */
package com.garlevio.dsapi.v1.type

import java.util.Date

data class DsApiBroadcastDetails(
    @JvmField var divisions: List<DsApiDivision>? = null,
    @JvmField var recipients: DsApiBroadcastRecipients? = null,
    @JvmField var stats: DsApiBroadcastStats? = null,
    @JvmField var id: Long = 0,
    @JvmField var customMessage: String? = null,
    @JvmField var headline: String? = null,
    @JvmField var subject: String? = null,
    @JvmField var senderInfo: DsApiUserOverview? = null,
    @JvmField var sentDate: Date? = null,
    @JvmField var priority: String? = null,
    @JvmField var readConfirmationRequested: Boolean = false,
    @JvmField var readConfirmationDate: Date? = null,
    @JvmField var posts: List<DsApiPost>? = null,
    @JvmField var images: Map<String, DsApiImageInfo>? = null,
    @JvmField var documents: List<DsApiDocumentInfo>? = null,
    @JvmField var surveyIds: List<Long>? = null,
    @JvmField var newsletterIds: List<String>? = null,
    @JvmField var currentTime: Date? = null
) {
    // Typed view of the raw priority string; null when it matches no known enum name
    @get:JvmName("getPriority")
    @set:JvmName("setPriority")
    var priorityEnum: DsApiEnums.UserNotificationPriorityEnum?
        get() {
            // Scans every constant and compares names exactly and case-sensitively; a null
            // priority never matches a name, so it falls through to null.
            for (value in DsApiEnums.UserNotificationPriorityEnum.values()) {
                if (value.name == priority) {
                    return value
                }
            }
            return null
        }
        set(value) {
            // Writing null clears the raw string; equals and hashCode see only that string, since
            // priorityEnum is not a constructor property.
            priority = value?.name
        }
}
