package com.garlevio.dsapi.v1.type

/**
 * A member in a conversation.
 */
data class DsApiConversationParticipant(
    @JvmField var userId: Long = 0,
    @JvmField var displayName: String? = null,
    @JvmField var profilePictureImages: Map<String, DsApiImageInfo>? = null
)
