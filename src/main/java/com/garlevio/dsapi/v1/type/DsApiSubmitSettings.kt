package com.garlevio.dsapi.v1.type

/**
 * How the community takes members' post submissions: whether a category is asked for, and the
 * tags a manager may give a submission.
 */
data class DsApiSubmitSettings(
    @JvmField var categoryRequirement: String? = null,
    @JvmField var tags: List<String>? = null
) {
    fun getCategoryRequirement(): DsApiEnums.AllowOrRequireEnum? =
        DsApiEnums.AllowOrRequireEnum.values().firstOrNull { it.name == categoryRequirement }
}
