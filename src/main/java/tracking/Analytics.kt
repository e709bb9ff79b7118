package tracking

import com.garlevio.android.voicestorm.analytics.AnalyticsEvent

/**
 * The app's event tracker: each event is formatted and handed to the sink, while the
 * configuration enables tracking.
 */
object Analytics {
    private var sink: EventSink? = null
    private var formatter: EventFormatter? = null
    private var config: TrackingConfig = TrackingConfig.DEFAULT

    fun init(sink: EventSink, formatter: EventFormatter, config: TrackingConfig) {
        this.sink = sink
        this.formatter = formatter
        this.config = config
    }

    fun track(event: AnalyticsEvent) {
        val formatted = formatter?.format(event) ?: return
        if (config.enabled) {
            sink?.send(formatted)
        }
    }
}
