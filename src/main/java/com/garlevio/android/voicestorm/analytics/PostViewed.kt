/*
 * Carries a post id and an activity reason; source has a default, so callers may omit it.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class PostViewed(val postId: String?, val reason: DsApiEnums.UserActivityReasonEnum, var source: String? = "") : AnalyticsEvent()
