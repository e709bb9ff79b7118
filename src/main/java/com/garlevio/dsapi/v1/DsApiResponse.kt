package com.garlevio.dsapi.v1

/**
 * One answer of the platform: the decoded [result] on success, else the platform's [error]
 * and/or the [exception] met on the way (network failure, unreadable body).
 */
class DsApiResponse<T>(
    @JvmField var result: T? = null,
    @JvmField var error: DsApiError? = null,
    @JvmField var exception: Throwable? = null
) {
    /** False once the call failed; callers may also clear it by hand. */
    @JvmField
    var success: Boolean = error == null && exception == null

    /** A successful answer. */
    constructor(result: T?) : this(result, null, null)

    /** A failed answer: the platform's error and the exception that carried it. */
    constructor(error: DsApiError?, exception: Throwable?) : this(null, error, exception)

    override fun toString(): String =
        if (error == null && exception == null) "DsApiResponse(result=$result)"
        else "DsApiResponse(error=$error, exception=$exception)"
}
