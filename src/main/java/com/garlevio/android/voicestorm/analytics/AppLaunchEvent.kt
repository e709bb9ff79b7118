/*
 * Carries an event name plus a replaceable string-to-string metadata map.
 */
package com.garlevio.android.voicestorm.analytics

import java.util.HashMap

class AppLaunchEvent(val eventName: String?, var meta: HashMap<String, String>) : AnalyticsEvent()
