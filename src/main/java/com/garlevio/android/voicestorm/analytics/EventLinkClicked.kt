/*
 * Carries a nullable event id, a fixed activity reason and a changeable link URL.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class EventLinkClicked(val eventId: String?, val reason: DsApiEnums.UserActivityReasonEnum, var linkUrl: String?) : AnalyticsEvent()
