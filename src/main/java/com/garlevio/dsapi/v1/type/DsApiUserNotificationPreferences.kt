/*
 * Mutable holder for a user's notification settings: a list of preferences plus flags for SMS,
 * emails, digests and share followups, and an SMS phone number.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserNotificationPreferences(
        @JvmField var id: Long = 0,
        @JvmField var preferences: List<DsApiUserNotificationPreference>? = null,
        @JvmField var subscribeToSms: Boolean = false,
        @JvmField var smsPhoneNumber: String? = null,
        @JvmField var smsVerified: Boolean = false,
        @JvmField var subscribeToEmails: Boolean = false,
        @JvmField var subscribeToDigests: Boolean = false,
        @JvmField var subscribeToShareFollowup: Boolean = false
)
