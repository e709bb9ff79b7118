package com.garlevio.dsapi.v1.type

/**
 * A conversation with its messages.
 */
data class DsApiConversation(
    @JvmField var conversationId: String? = null,
    @JvmField var conversationType: String? = null,
    @JvmField var messages: List<DsApiConversationMessage>? = null,
    @JvmField var participants: List<DsApiConversationParticipant>? = null,
    @JvmField var readOnly: Boolean = false,
    @JvmField var purgedMessages: Boolean = false,
    @JvmField var purgeIntervalDays: Int = 0
)
