package com.garlevio.dsapi.v1.type

import java.util.Date

data class DsApiUserBookmark(
    @JvmField var bookmarkId: Long = 0L,
    @JvmField var bookmarkDate: Date? = null,
    @JvmField var type: String? = null,
    @JvmField var post: DsApiUserPostBookmark? = null
) {
    // Typed view of the raw "type" string; exposed to Java as getType()/setType()
    var bookmarkType: DsApiEnums.BookmarkTypeEnum?
        @JvmName("getType")
        get() =
            DsApiEnums.BookmarkTypeEnum.values().firstOrNull {
                // Exact, case-sensitive name match; a null or unrecognised type string reads as
                // null.
                it.name == type
            }
        @JvmName("setType")
        set(source) {
            // Setting null clears the raw string.
            type = source?.name
        }
}
