package com.garlevio.dsapi.v1.type

/**
 * A question of the community's member profile with the member's answer: questionType "Select"
 * (one of options, the answer) or "Targets" (any of targets, their ids).
 */
data class DsApiProfileQuestion(
    @JvmField var questionId: Long = 0,
    @JvmField var questionType: String? = null,
    @JvmField var text: String? = null,
    @JvmField var options: List<String>? = null,
    @JvmField var targets: List<DsApiTargetInfoOverview>? = null,
    @JvmField var answer: String? = null,
    @JvmField var targetIds: List<Long>? = null
)
