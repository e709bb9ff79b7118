package com.garlevio.dsapi.v1.type

/**
 * The ranges a search term matched in one part of a post.
 */
data class DsApiMatchRegion(
    @JvmField var matchType: String? = null,
    @JvmField var ranges: List<DsApiMatchRange>? = null
) {
    fun getMatchType(): DsApiEnums.MatchTypeEnum? =
        DsApiEnums.MatchTypeEnum.values().firstOrNull { it.name == matchType }

    fun setMatchType(value: DsApiEnums.MatchTypeEnum?) {
        matchType = value?.name
    }
}
