package com.garlevio.dsapi.v1.type

/**
 * The member's post was approved.
 */
data class DsApiNotificationPostApproved(
    @JvmField var postId: String? = null,
    @JvmField var title: String? = null
)
