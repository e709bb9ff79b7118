/*
 * Carries a survey with its questions, the member's submitted answers and its settings. The status
 * is stored as a raw string, and getStatus and setStatus map it to and from the enum by constant
 * name.
 */
package com.garlevio.dsapi.v1.type

/**
 * A survey (poll) with its questions and the member's answers.
 */
data class DsApiSurveyWithAnswers(
    @JvmField var id: Long = 0,
    @JvmField var title: String? = null,
    @JvmField var questions: List<DsApiQuestionWithOptions>? = null,
    @JvmField var answers: List<DsApiSubmittedAnswer>? = null,
    @JvmField var settings: DsApiSurveySettings? = null,
    @JvmField var showResultsAfterCompletion: Boolean = false,
    @JvmField var totalCompleted: Int = 0,
    @JvmField var status: String? = null,
    @JvmField var userCompleteDate: java.util.Date? = null
) {
    /**
     * Yields null for a null status or one that names no constant; the raw string itself is left
     * as it is.
     */
    fun getStatus(): DsApiEnums.SurveyStatusEnum? =
        DsApiEnums.SurveyStatusEnum.values().firstOrNull { it.name == status }

    /**
     * Stores the constant's name, or null when given null.
     */
    fun setStatus(value: DsApiEnums.SurveyStatusEnum?) {
        status = value?.name
    }
}
