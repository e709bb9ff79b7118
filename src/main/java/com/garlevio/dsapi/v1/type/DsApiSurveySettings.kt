package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * When a survey closes and what answering it earns.
 */
data class DsApiSurveySettings(
    @JvmField var surveyEndDate: Date? = null,
    @JvmField var pointsAwarded: Int = 0,
    @JvmField var isEditableAfterComplete: Boolean = false
)
