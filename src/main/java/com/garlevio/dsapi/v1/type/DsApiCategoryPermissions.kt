/*
 * Holds a category tree and a selection mode stored as an enum name string, which
 * selectionModeEnum reads and writes.
 */
package com.garlevio.dsapi.v1.type

data class DsApiCategoryPermissions(
        @JvmField var categories: List<DsApiCategorySelectOverview>? = null,
        // Name of a DsApiEnums.AllowOrRequireEnum value
        @JvmField var selectionMode: String? = null
    ) {
    var selectionModeEnum: DsApiEnums.AllowOrRequireEnum?
        @JvmName("getSelectionMode")
        get() {
            // A null or unmatched name gives null.
            return DsApiEnums.AllowOrRequireEnum.values().firstOrNull { it.name == selectionMode }
        }
        @JvmName("setSelectionMode")
        set(selectionModeValue) { this.selectionMode = selectionModeValue?.name }
}
