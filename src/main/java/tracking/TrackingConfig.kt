package tracking

/**
 * Whether tracked events are sent.
 */
class TrackingConfig(val enabled: Boolean) {
    companion object {
        @JvmField
        val DEFAULT = TrackingConfig(true)
    }
}
