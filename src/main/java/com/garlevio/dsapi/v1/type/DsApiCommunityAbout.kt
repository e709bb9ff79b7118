/*
 * Wraps the about-page text, which defaults to null when absent.
 */
package com.garlevio.dsapi.v1.type

data class DsApiCommunityAbout(
        @JvmField var aboutPageText: String? = null
    )
