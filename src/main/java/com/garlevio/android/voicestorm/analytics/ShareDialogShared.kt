/*
 * Carries a ScheduleTypeEnum and a nullable integer share id, both fixed once the event is built.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class ShareDialogShared(val scheduleType: DsApiEnums.ScheduleTypeEnum, val shareId: Int?) : AnalyticsEvent()
