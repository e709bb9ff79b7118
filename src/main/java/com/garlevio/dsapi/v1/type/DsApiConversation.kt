package com.garlevio.dsapi.v1.type

/**
 * A conversation with its messages.
 */
data class DsApiConversation(
    @JvmField var conversationId: Long = 0,
    @JvmField var messages: List<DsApiConversationMessage>? = null,
    @JvmField var participants: List<DsApiConversationParticipant>? = null
)
