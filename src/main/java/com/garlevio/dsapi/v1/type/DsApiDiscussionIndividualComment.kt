package com.garlevio.dsapi.v1.type

/**
 * One comment with the comment it replies to.
 */
data class DsApiDiscussionIndividualComment(
    @JvmField var comment: DsApiDiscussionComment? = null,
    @JvmField var parentComment: DsApiDiscussionComment? = null
)
