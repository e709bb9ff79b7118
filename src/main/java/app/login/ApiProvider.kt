package app.login

import com.garlevio.dsapi.v1.DsApiClient
import util.StringUtils

/**
 * Provides a single shared API client for login requests.
 */
private val apiLazy = lazy { DsApiClient("Login") }
/**
 * Created on first access and shared by every later caller.
 */
val api: DsApiClient by apiLazy

// True when the text is null or empty once trimmed
fun isNullOrBlank(value: CharSequence?): Boolean {
    // Trimming first makes whitespace-only text count as blank.
    return StringUtils.isEmpty(value?.trim())
}
