/*
 * Carries a nullable post id, a MediaViewEventTypeEnum kind, a fixed activity reason and a
 * changeable source.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class PostMediaViewed(val postId: String?, val eventType: DsApiEnums.MediaViewEventTypeEnum, val reason: DsApiEnums.UserActivityReasonEnum, var source: String?) : AnalyticsEvent()
