/*
 * Carries a nullable card name plus a replaceable string-to-string metadata map.
 */
package com.garlevio.android.voicestorm.analytics

import java.util.HashMap

class CardRenderError(val cardName: String?, var meta: HashMap<String, String>) : AnalyticsEvent()
