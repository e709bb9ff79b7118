/*
 * Carries a nullable link id, its location enum, an activity reason and a changeable URL.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class CustomLinkClicked(val linkId: Long?, val location: DsApiEnums.CustomLinkTypeEnum, val reason: DsApiEnums.UserActivityReasonEnum, var linkUrl: String?) : AnalyticsEvent()
