/*
 * Date-only picker dialog opened from the scheduled options dialog. It reads the scheduled date
 * from saved state or arguments, shows it in a calendar-style DatePicker that refuses past days,
 * and on OK writes the picked day back into its arguments under the key the options dialog reads,
 * keeping the time of day.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.swkaleidoscope.R;

import util.DateFormatter;

import java.util.Calendar;
import java.util.Date;

public class ScheduledDateDialogFragment extends GenericDialogFragment {
	public static final String FRAGMENT_TAG2 = ScheduledDateDialogFragment.class.getName() + ".FRAGMENT_TAG";

	private DatePicker datePicker;
	private Date selectedDate;


	/**
	 * Keeps the hour, minute and seconds of the stored date and replaces only year, month and day;
	 * a stored 14:30 on the 3rd with the 9th picked gives 14:30 on the 9th.
	 */
	private Bundle applyPickedDate(Bundle bundle) {
		Calendar calendar = DateFormatter.getCalendar();
		calendar.setTime(ScheduledOptionsDialogFragment.getScheduledDate(bundle));
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return ScheduledOptionsDialogFragment.putScheduledDate(calendar.getTime(), bundle);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void configureDatePicker(DatePicker datePicker) {
		int version = Build.VERSION.SDK_INT;
		int minDateOffset = 0;
		long minDate = 0;
		CalendarView calendarView = null;
		if (version < Build.VERSION_CODES.LOLLIPOP) {
			// The calendar view is only used below API 21
			calendarView = datePicker.getCalendarView();
			if (calendarView != null) {
				minDate = calendarView.getDate();
				minDateOffset = calendarView.getFirstDayOfWeek();
			}
		}

		datePicker.setSpinnersShown(false);
		datePicker.setCalendarViewShown(true);
		// The minimum is one second before now, so earlier days cannot be picked while today stays
		// selectable.
		datePicker.setMinDate(System.currentTimeMillis() - 1000);

		// Scroll away and back again so the calendar is redrawn.
		if (version < Build.VERSION_CODES.LOLLIPOP && calendarView != null) {
			// 3456000000 ms is 40 days past the date read before the minimum was set; the date and
			// first day of week are both put back right after.
			calendarView.setDate((minDate + 3456000000L), false, true); // Scroll ahead
			calendarView.setFirstDayOfWeek((minDateOffset + 1) % 7); // To force redraw
			calendarView.setDate(minDate, false, true);
			calendarView.setFirstDayOfWeek(minDateOffset);
		}
	}

	@Override
	@NonNull
	public Dialog buildDialog(Bundle savedInstanceState) {
		// Saved state wins over the arguments once it holds a date; with neither, the date falls
		// back to the current time.
		if (null == savedInstanceState || !savedInstanceState.containsKey(ScheduledOptionsDialogFragment.SCHEDULED_DATE_KEY))
			selectedDate = ScheduledOptionsDialogFragment.getScheduledDate(getArguments());
		else
			selectedDate = ScheduledOptionsDialogFragment.getScheduledDate(savedInstanceState);
		Calendar calendar = DateFormatter.getCalendar();
		calendar.setTime(selectedDate);

		datePicker = new DatePicker(getActivity());
		datePicker.setId(1);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT)
			configureDatePicker(datePicker);

		return new AlertDialogBuilder(getContext())
				.setView(datePicker)
				.setPositiveButton(R.string.ok, this)
				.setNegativeButton(R.string.cancel, this)
				.setCancelable(true)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// On OK the arguments hold the new day before the base class handles the click; cancel
		// leaves them unchanged.
		if (which == DialogInterface.BUTTON_POSITIVE)
			getArguments().putAll(applyPickedDate(getArguments()));
		super.onClick(dialog, which);
		dismiss();
	}
}
