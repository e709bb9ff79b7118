package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * A message of a conversation.
 */
data class DsApiConversationMessage(
    @JvmField var messageId: Long = 0,
    @JvmField var senderId: Long = 0,
    @JvmField var text: String? = null,
    @JvmField var createdDate: Date? = null,
    @JvmField var post: DsApiPost? = null
)
