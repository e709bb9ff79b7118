package com.garlevio.dsapi.v1.type

/**
 * A reaction (like, comment, share) a network allows on a post.
 */
data class DsApiProviderReaction(
    @JvmField var displayText: String? = null,
    @JvmField var maxCharacterLimit: Int = 0,
    @JvmField var reactionType: String? = null
) {
    fun getReactionType(): DsApiEnums.ProviderReactionTypeEnum? =
        DsApiEnums.ProviderReactionTypeEnum.values().firstOrNull { it.name == reactionType }

    fun setReactionType(value: DsApiEnums.ProviderReactionTypeEnum?) {
        reactionType = value?.name
    }
}
