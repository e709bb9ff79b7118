package com.garlevio.dsapi.v1.type

/**
 * An option of a survey question.
 */
data class DsApiOption(
    @JvmField var optionId: Long = 0,
    @JvmField var text: String? = null
) {
    /** The picture of an image poll's option. */
    @JvmField var image: DsApiImageInfo? = null
}
