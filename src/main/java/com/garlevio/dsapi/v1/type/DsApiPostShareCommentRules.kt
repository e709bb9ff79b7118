package com.garlevio.dsapi.v1.type

/**
 * How long a share's comment may be on one network.
 */
data class DsApiPostShareCommentRules(
    @JvmField var provider: String? = null,
    @JvmField var shareMaxCharacterLimit: Int = 0,
    @JvmField var reactions: List<DsApiProviderReaction>? = null
)
