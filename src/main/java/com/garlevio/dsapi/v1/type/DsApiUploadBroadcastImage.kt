package com.garlevio.dsapi.v1.type

/**
 * An uploaded broadcast image.
 */
data class DsApiUploadBroadcastImage(
    @JvmField var imageIdentifier: String? = null,
    @JvmField var url: String? = null
)
