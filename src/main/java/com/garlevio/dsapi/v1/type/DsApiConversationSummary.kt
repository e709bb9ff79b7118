/*
 * Lists one conversation with its participants and unread count; conversationType stays a string,
 * read and written as a ConversationTypeEnum by the pair below.
 */
package com.garlevio.dsapi.v1.type

/**
 * A conversation in the member's list.
 */
data class DsApiConversationSummary(
    @JvmField var conversationId: String? = null,
    @JvmField var conversationType: String? = null,
    @JvmField var participants: List<DsApiConversationParticipant>? = null,
    @JvmField var unreadMessageCount: Int = 0
) {
    /**
     * An unknown or null type gives null.
     */
    fun getConversationType(): DsApiEnums.ConversationTypeEnum? =
        DsApiEnums.ConversationTypeEnum.values().firstOrNull { it.name == conversationType }

    fun setConversationType(value: DsApiEnums.ConversationTypeEnum?) {
        conversationType = value?.name
    }
}
