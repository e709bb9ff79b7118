/*
 * Carries a nullable discussion id, a fixed activity reason and a changeable source.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class DiscussionViewed(val discussionId: String?, val reason: DsApiEnums.UserActivityReasonEnum, var source: String?) : AnalyticsEvent()
