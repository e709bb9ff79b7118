package com.garlevio.dsapi.v1.type

/**
 * A section (module) of a custom page: a top post of a trending list, a carousel of posts, documents.
 */
data class DsApiCustomPageSection(
    @JvmField var id: Long = 0,
    @JvmField var title: String? = null,
    @JvmField var type: String? = null,
    @JvmField var posts: List<DsApiPost>? = null,
    @JvmField var links: List<DsApiCustomLink>? = null,
    @JvmField var url: String? = null,
    /** The trending list a top-post section shows the first post of. */
    @JvmField var trendingType: String? = null,
    @JvmField var documents: List<DsApiDocumentInfo>? = null
) {
    fun getTrendingType(): DsApiEnums.TrendingTypeEnum? =
        DsApiEnums.TrendingTypeEnum.values().firstOrNull { it.name == trendingType }
}
