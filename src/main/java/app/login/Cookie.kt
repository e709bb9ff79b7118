package app.login

/**
 * Represents a cookie with a domain and key-value pairs
 *
 * @property domain The domain for the cookie
 * @property keyValues List of key-value pairs representing cookie data
 */
data class Cookie(
    val domain: String,
    val keyValues: List<Pair<String, String>>
)
