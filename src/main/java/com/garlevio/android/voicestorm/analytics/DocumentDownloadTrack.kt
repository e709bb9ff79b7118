/*
 * Carries a nullable document id, a fixed activity reason and a changeable source.
 */
package com.garlevio.android.voicestorm.analytics

import com.garlevio.dsapi.v1.type.DsApiEnums

class DocumentDownloadTrack(val documentId: String?, val reason: DsApiEnums.UserActivityReasonEnum, var source: String?) : AnalyticsEvent()
