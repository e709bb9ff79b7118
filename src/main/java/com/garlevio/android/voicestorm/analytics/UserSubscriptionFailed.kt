/*
 * Carries one non-null message string, fixed once the event is built.
 */
package com.garlevio.android.voicestorm.analytics

class UserSubscriptionFailed(val message: String) : AnalyticsEvent()
