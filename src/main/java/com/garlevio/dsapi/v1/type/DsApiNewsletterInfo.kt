package com.garlevio.dsapi.v1.type

/**
 * The newsletter a broadcast carries.
 */
data class DsApiNewsletterInfo(
    @JvmField var newsletterId: String? = null,
    @JvmField var title: String? = null
)
