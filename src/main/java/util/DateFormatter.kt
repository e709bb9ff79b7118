package util

import android.content.Context
import android.text.format.DateUtils

/**
 * Dates and times as the app shows them, in the device's locale.
 */
class DateFormatter {
    companion object {
        /** A date with its time of day, e.g. "Mar 5, 2024, 3:04 PM". */
        @JvmStatic
        fun formatDateTime(context: Context, time: Long): String =
            DateUtils.formatDateTime(
                context, time,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH
            )

        /** A date alone, e.g. "Mar 5, 2024"; null for no date. */
        @JvmStatic
        fun formatDate(date: java.util.Date?): String? =
            date?.let { java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(it) }

        /** A calendar at the current time, in the device's time zone and locale. */
        @JvmStatic
        fun getCalendar(): java.util.Calendar = java.util.Calendar.getInstance()

        /** The date's day of the week, e.g. "Friday". */
        @JvmStatic
        fun formatDatePrefix(date: java.util.Date): String =
            java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault()).format(date)
    }
}
