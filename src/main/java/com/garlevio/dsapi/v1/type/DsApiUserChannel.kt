/*
 * Describes a linked social account. Its channel type and its status are raw strings, and each has
 * a getter and setter pair that maps it to its enum by exact constant name.
 */
package com.garlevio.dsapi.v1.type

/**
 * A social account the member shares to.
 */
data class DsApiUserChannel(
    @JvmField var userChannelId: Long = 0,
    @JvmField var provider: String? = null,
    @JvmField var displayName: String? = null,
    @JvmField var channelType: String? = null,
    @JvmField var status: String? = null
) {
    /**
     * Null when channelType is null or names no constant.
     */
    fun getChannelType(): DsApiEnums.ChannelTypeEnum? =
        DsApiEnums.ChannelTypeEnum.values().firstOrNull { it.name == channelType }

    /**
     * Stores the constant's name; passing null clears it.
     */
    fun setChannelType(value: DsApiEnums.ChannelTypeEnum?) {
        channelType = value?.name
    }

    /**
     * Null when status is null or names no constant.
     */
    fun getStatus(): DsApiEnums.UserChannelStatusEnum? =
        DsApiEnums.UserChannelStatusEnum.values().firstOrNull { it.name == status }

    /**
     * Stores the constant's name; passing null clears it.
     */
    fun setStatus(value: DsApiEnums.UserChannelStatusEnum?) {
        status = value?.name
    }
}
