package com.garlevio.android.voicestorm.analytics

/**
 * Sealed, so every subclass lives in this module and package, and a `when` over it can skip
 * `else`. Adding a subclass breaks such `when`s.
 */
sealed class AnalyticsEvent
