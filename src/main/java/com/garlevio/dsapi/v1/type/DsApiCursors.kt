package com.garlevio.dsapi.v1.type

/**
 * Where a page ends: ids to ask for the items after or before it.
 */
data class DsApiCursors(
    @JvmField var afterId: Long? = null,
    @JvmField var beforeId: Long? = null
)
