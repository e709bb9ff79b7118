package tracking

import com.garlevio.android.voicestorm.analytics.AnalyticsEvent

/**
 * Turns an event into one line: its type and the values of its fields.
 */
class EventFormatter {
    fun format(event: AnalyticsEvent): String {
        val fields = event.javaClass.declaredFields
            .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .joinToString(", ") { field ->
                field.isAccessible = true
                "${field.name}=${field.get(event)}"
            }
        return "${event.javaClass.simpleName}($fields)"
    }
}
