package com.garlevio.dsapi.v1.type

/**
 * An answer the member gave.
 */
data class DsApiSubmittedAnswer(
    @JvmField var questionId: Long = 0,
    @JvmField var optionId: Long = 0
)
