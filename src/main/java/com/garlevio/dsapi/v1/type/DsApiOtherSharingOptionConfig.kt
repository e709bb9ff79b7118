/*
 * Describes one extra sharing channel; channelType is kept as a name and read or set as a
 * ChannelTypeEnum.
 */
package com.garlevio.dsapi.v1.type

/**
 * A sharing channel besides the social networks.
 */
data class DsApiOtherSharingOptionConfig(
    @JvmField var displayName: String? = null,
    @JvmField var channelType: String? = null,
    @JvmField var isEnabled: Boolean = false,
    @JvmField var tag: String? = null
) {
    /**
     * A name not spelled exactly like a constant, such as "facebook", gives null.
     */
    fun getChannelType(): DsApiEnums.ChannelTypeEnum? =
        DsApiEnums.ChannelTypeEnum.values().firstOrNull { it.name == channelType }

    fun setChannelType(value: DsApiEnums.ChannelTypeEnum?) {
        channelType = value?.name
    }
}
