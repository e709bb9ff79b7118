/*
 * Describes one type-ahead match. Its kind is a raw string that getType and setType convert to and
 * from the enum by constant name.
 */
package com.garlevio.dsapi.v1.type

/**
 * A member, group or tag matching typed text.
 */
data class DsApiTypeAheadResult(
    @JvmField var id: Long = 0,
    @JvmField var name: String? = null,
    @JvmField var images: Map<String, DsApiImageInfo>? = null,
    @JvmField var type: String? = null
) {
    /**
     * Null when type is null or names no constant.
     */
    fun getType(): DsApiEnums.SearchRequestResponseType? =
        DsApiEnums.SearchRequestResponseType.values().firstOrNull { it.name == type }

    /**
     * Passing null clears type.
     */
    fun setType(value: DsApiEnums.SearchRequestResponseType?) {
        type = value?.name
    }
}
