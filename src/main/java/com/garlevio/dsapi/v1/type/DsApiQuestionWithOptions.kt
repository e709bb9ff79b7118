package com.garlevio.dsapi.v1.type

/**
 * A survey question and its options.
 */
data class DsApiQuestionWithOptions(
    @JvmField var id: Long = 0,
    @JvmField var text: String? = null,
    @JvmField var options: List<DsApiOption>? = null
)
