/*
 * Holds a nullable list of bookmarks, in which each entry may itself be null.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserBookmarks(
    @JvmField var bookmarks: List<DsApiUserBookmark?>? = null
)
