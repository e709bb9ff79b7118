package com.garlevio.dsapi.v1.type

/**
 * Every field defaults to null; sections and links are mutable lists, so callers can change them
 * in place.
 */
data class DsApiCustomPageSections(
    /**
     * ID of the custom page
     */
    @JvmField
    var id: String? = null,

    /**
     * Name of the custom page
     */
    @JvmField
    var name: String? = null,

    /**
     * Slug of the custom page
     */
    @JvmField
    var slug: String? = null,

    /**
     * List of page sections of the custom page
     */
    @JvmField
    var sections: MutableList<DsApiCustomPageSection>? = null,

    /**
     * List of links for the custom page
     */
    @JvmField
    var links: MutableList<DsApiCustomLink>? = null,

    @JvmField
    var scriptExecutionToken: String? = null,
)
