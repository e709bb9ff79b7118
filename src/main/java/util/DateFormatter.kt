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

        /** The date in the given pattern (android.text.format.DateFormat's), in the device's locale. */
        @JvmStatic
        fun format(date: java.util.Date, pattern: String): CharSequence =
            android.text.format.DateFormat.format(pattern, date)

        /** The date's day of the week, e.g. "Friday". */
        @JvmStatic
        fun formatDatePrefix(date: java.util.Date): String =
            java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault()).format(date)

        /** When a post was published: "5 minutes ago", "Yesterday", or its date. */
        @JvmStatic
        fun formatPublishDate(context: Context, time: Long): CharSequence =
            DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)

        /** When something ends, e.g. "Ends Mar 5, 2024, 3:04 PM". */
        @JvmStatic
        fun formatEndTime(context: Context, time: Long): String =
            context.getString(com.swkaleidoscope.R.string.quick_poll_ends, formatDateTime(context, time))

        /** A duration given in milliseconds, in seconds, e.g. "4.2 s" for 4200. */
        @JvmStatic
        fun formatDuration(millis: Long): String =
            String.format(java.util.Locale.getDefault(), "%.1f s", millis / 1000.0)
    }

    /** Short forms of dates. */
    object DateTimeFormat {
        /** The month and day, e.g. "Mar 5". */
        @JvmStatic
        fun formatShortDate(date: java.util.Date): String =
            java.text.SimpleDateFormat("MMM d", java.util.Locale.getDefault()).format(date)
    }
}
