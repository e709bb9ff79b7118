package com.garlevio.dsapi.v1

/**
 * The platform's error body: a [code] such as "not_found" or "unauthorized", human-readable
 * [messages], and optional [data] (e.g. a "reason").
 */
data class DsApiError(
    @JvmField var code: String? = null,
    @JvmField var messages: List<String>? = null,
    @JvmField var data: Map<String, Any?>? = null
) {
    override fun toString(): String = "$code: ${messages?.joinToString("; ") ?: ""}" +
            (if (data.isNullOrEmpty()) "" else " $data")
}
