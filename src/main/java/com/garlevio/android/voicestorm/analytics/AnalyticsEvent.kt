package com.garlevio.android.voicestorm.analytics

/**
 * Base of the tracked events. Open to the Java events, which pass null to the constructor.
 */
abstract class AnalyticsEvent(@Suppress("UNUSED_PARAMETER") unused: Any? = null)
