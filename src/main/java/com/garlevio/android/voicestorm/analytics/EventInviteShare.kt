/*
 * Carries only an activity reason and a changeable nullable source, with no item id.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class EventInviteShare(val reason: DsApiEnums.UserActivityReasonEnum, var source: String?) : AnalyticsEvent()
