package tracking

import android.content.Intent
import com.garlevio.android.voicestorm.analytics.UserSessionTimedEvent
import com.garlevio.dsapi.v1.type.DsApiEnums
import java.util.Date

/**
 * Times a signed-in user's session from the app's first started activity to its last stop, and
 * tracks it with the reason the app was opened.
 */
class LaunchTracker private constructor() {
    private var startTime: Date? = null
    private var reason = DsApiEnums.UserActivityReasonEnum.Organic

    fun onStart(intent: Intent?) {
        startTime = Date()
        reason = if (intent?.hasExtra("com.garlevio.android.voicestorm.NotificationId") == true) {
            DsApiEnums.UserActivityReasonEnum.Notification
        } else {
            DsApiEnums.UserActivityReasonEnum.Organic
        }
    }

    fun onStop() {
        val start = startTime ?: return
        startTime = null
        val seconds = ((System.currentTimeMillis() - start.time) / 1000).toInt()
        Analytics.track(UserSessionTimedEvent(start, seconds, reason, DsApiEnums.UserActivitySourceEnum.Android.name))
    }

    companion object {
        private val instance = LaunchTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
