package com.garlevio.dsapi.v1.type

/**
 * Null means no roles map was supplied.
 */
data class DsApiCustomPages(
    /**
     * Map of roles
     */
    @JvmField
    var roles: Map<String, String>? = null
)
