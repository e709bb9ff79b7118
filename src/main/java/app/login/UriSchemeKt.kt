package app.login

import android.net.Uri

/**
 * Extension property to quickly extract the scheme (e.g., "http" or "https") from an Endpoint.
 * @return The scheme string if available, otherwise null.
 */
val Endpoint.scheme: String?
    get() = Uri.parse(this.url).scheme
