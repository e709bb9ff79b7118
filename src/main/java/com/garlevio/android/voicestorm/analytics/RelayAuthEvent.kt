/*
 * Carries a nullable auth name plus a replaceable string-to-string metadata map.
 */
package com.garlevio.android.voicestorm.analytics

import java.util.HashMap

class RelayAuthEvent(val authName: String?, var meta: HashMap<String, String>) : AnalyticsEvent()
