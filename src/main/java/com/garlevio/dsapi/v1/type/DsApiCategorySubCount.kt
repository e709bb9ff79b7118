/*
 * Pairs a total count with a flag for showing a large-category warning.
 */
package com.garlevio.dsapi.v1.type

data class DsApiCategorySubCount(
        @JvmField var total: Long = 0,
        @JvmField var showLargeCategoryWarning: Boolean = false
    )
