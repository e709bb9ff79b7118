package com.garlevio.dsapi.v1.type

/**
 * A page of a discussion's comments.
 */
data class DsApiDiscussionComments(
    @JvmField var comments: List<DsApiDiscussionComment>? = null,
    @JvmField var cursors: DsApiCursors? = null
)
