/*
 * Holds a post ID and a provider, both nullable strings defaulting to null.
 */
package com.garlevio.dsapi.v1.type

data class DsApiDirectShare(
    @JvmField
    var postId: String? = null,
    @JvmField
    var provider: String? = null,
)
