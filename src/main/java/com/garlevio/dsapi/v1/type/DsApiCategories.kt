package com.garlevio.dsapi.v1.type

/**
 * The community's categories.
 */
data class DsApiCategories(
    @JvmField var categories: List<DsApiCategory>? = null,
    @JvmField var enableCategorySubscription: Boolean = false,
    @JvmField var landingPageDefaultCategory: Long = 0
)
