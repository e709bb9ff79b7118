package com.garlevio.dsapi.v1.type

/**
 * A page of posts recommended to the member; next is the cursor of the following page.
 */
data class DsApiRecommendedPosts(
    @JvmField var posts: List<DsApiPost>? = null,
    @JvmField var next: String? = null
)
