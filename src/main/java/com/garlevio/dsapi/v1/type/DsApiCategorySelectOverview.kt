/*
 * Describes one category as a tree node: childCategories nests further nodes, and parentCategoryId
 * refers to another category by id.
 */
package com.garlevio.dsapi.v1.type

data class DsApiCategorySelectOverview(
        @JvmField var id: Long = 0,
        @JvmField var name: String? = null,
        @JvmField var parentCategoryId: Long = 0,
        @JvmField var isUserSelectable: Boolean = false,
        @JvmField var childCategories: List<DsApiCategorySelectOverview>? = null
    )
