package tracking

import android.util.Log

/**
 * Where tracked events go: the device log.
 */
class EventSink {
    fun send(event: String) {
        Log.i("Analytics", event)
    }
}
