package com.garlevio.dsapi.v1.type

/**
 * A survey's results, question by question.
 */
data class DsApiSurveyResults(
    @JvmField var questions: List<DsApiQuestionResults>? = null
)
