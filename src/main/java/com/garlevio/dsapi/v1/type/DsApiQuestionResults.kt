package com.garlevio.dsapi.v1.type

/**
 * The answers counted for one question.
 */
data class DsApiQuestionResults(
    @JvmField var questionId: Long = 0,
    @JvmField var answers: List<DsApiSurveyAnswerResults>? = null
)
