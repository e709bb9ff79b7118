/*
 * Carries a nullable name plus a replaceable string-to-string metadata map.
 */
package com.garlevio.android.voicestorm.analytics

import java.util.HashMap

class CreatingPost(val name: String?, var meta: HashMap<String, String>) : AnalyticsEvent()
