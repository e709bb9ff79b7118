/*
 * Holds the same broadcast fields as DsApiBroadcastDetails, minus divisions, recipients and stats,
 * with the same string-backed priority conversion.
 */
package com.garlevio.dsapi.v1.type

import java.util.Date

data class DsApiBroadcastInfo(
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
            // Each read rescans all constants, so a string that differs from a constant name only
            // in case still yields null.
            for (value in DsApiEnums.UserNotificationPriorityEnum.values()) {
                if (value.name == priority) {
                    return value
                }
            }
            return null
        }
        set(value) {
            // The constant's name becomes the stored string, so setting a constant and reading it
            // back returns that same constant.
            priority = value?.name
        }
}
