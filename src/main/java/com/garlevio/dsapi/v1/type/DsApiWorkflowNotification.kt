package com.garlevio.dsapi.v1.type

/**
 * A workflow notification's display text.
 */
data class DsApiWorkflowNotification(
    @JvmField var title: String? = null,
    @JvmField var message: String? = null
)
