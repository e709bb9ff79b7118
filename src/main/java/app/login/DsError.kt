/*
 * Carries an API failure as a Throwable with an optional custom message, and reports whether a
 * message is set, whether the response's error reason matches, and whether an unknown host caused
 * it.
 */
package app.login

import com.garlevio.dsapi.v1.DsApiResponse
import java.net.UnknownHostException
import util.ErrorMessages

data class DsError(val customMessage: String? = null, val dsApiResponse: DsApiResponse<*>? = null) : Throwable() {
    fun hasCustomMessage(): Boolean {
        return !customMessage.isNullOrEmpty()
    }

    fun hasErrorReason(reason: String): Boolean {
        return ErrorMessages.getErrorReason(dsApiResponse?.error?.data) == reason
    }

    fun isNetworkError(): Boolean {
        return dsApiResponse?.exception is UnknownHostException
    }

}
