package app.login

/**
 * A value handed to observers once: the first read of content returns it, every later read null,
 * so a re-created screen does not act on it again.
 */
open class Event<out T>(private val value: T) {
    private var handled = false

    val content: T?
        get() = if (handled) {
            null
        } else {
            handled = true
            value
        }
}
