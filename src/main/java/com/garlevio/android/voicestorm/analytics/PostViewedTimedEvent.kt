/*
 * Carries a post id, a reassignable duration in seconds and a nullable count, plus a fixed reason
 * and a changeable source.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class PostViewedTimedEvent(val postId: String?, var durationSeconds: Int, var count: Int?, val reason: DsApiEnums.UserActivityReasonEnum, var source: String?) : AnalyticsEvent()
