/*
 * Maps Long keys to DsApiCategorySubCount summaries; the map itself may be null.
 */
package com.garlevio.dsapi.v1.type

data class DsApiCategorySubCounts(
        @JvmField var counts: Map<Long, DsApiCategorySubCount>? = null
    )
