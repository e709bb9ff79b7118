/*
 * Carries a nullable start Date and duration in seconds, both reassignable, with a fixed activity
 * reason and a changeable source.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

import java.util.Date

class UserSessionTimedEvent(var startTime: Date?, var durationSeconds: Int?, val reason: DsApiEnums.UserActivityReasonEnum, var source: String?) : AnalyticsEvent()
