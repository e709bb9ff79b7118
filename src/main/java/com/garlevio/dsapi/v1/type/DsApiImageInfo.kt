package com.garlevio.dsapi.v1.type

/**
 * One rendition of an image.
 */
data class DsApiImageInfo(
    @JvmField var url: String? = null,
    @JvmField var width: Int = 0,
    @JvmField var height: Int = 0
) {
    /** The type of the media the image stands for (a video's cover carries the video's type). */
    @JvmField var mimeType: String? = null
}
