package com.garlevio.dsapi.v1.type

/**
 * A custom link of a menu or the quick links.
 */
data class DsApiCustomLink(
    @JvmField var id: Long = 0,
    @JvmField var name: String? = null,
    @JvmField var url: String? = null,
    @JvmField var type: String? = null
) {
    fun getType(): DsApiEnums.CustomLinkTypeEnum? =
        DsApiEnums.CustomLinkTypeEnum.values().firstOrNull { it.name == type }

    fun setType(value: DsApiEnums.CustomLinkTypeEnum?) {
        type = value?.name
    }
}
