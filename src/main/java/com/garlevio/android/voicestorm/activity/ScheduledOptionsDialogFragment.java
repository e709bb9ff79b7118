/*
 * Dialog for choosing when something is scheduled: a button shows the date, a TimePicker holds
 * hour and minute, and an optional message and the time zone are shown below. The date and message
 * travel in the fragment arguments under keys built from the class name, the date as epoch
 * milliseconds. Tapping the date button opens ScheduledDateDialogFragment on these same arguments;
 * its OK comes back through onDialogButtonPressed, which stores the new date and refreshes the
 * button. On OK here a time in the past shows an error and returns without dismissing; otherwise
 * the picked time is merged into the arguments before the base class handles the click.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.swkaleidoscope.R;

import util.DateFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduledOptionsDialogFragment extends GenericDialogFragment implements View.OnClickListener, GenericDialogFragment.DialogCallback {
	public static final String FRAGMENT_TAG3 = ScheduledOptionsDialogFragment.class.getName() + ".FRAGMENT_TAG";

	public static final String SCHEDULED_DATE_KEY = FRAGMENT_TAG3 + ".SCHEDULED_DATE";
	public static final String SCHEDULED_MESSAGE_KEY = FRAGMENT_TAG3 + ".SCHEDULED_MSG";

	private Date scheduledDate;
	private Button dateButton;
	private TimePicker timePicker;

	@Override
	@NonNull
	public Dialog buildDialog(Bundle savedInstanceState) {
		// Missing arguments or a missing date key yield the current time.
		scheduledDate = getScheduledDate(getArguments());

		final View root = LayoutInflater.from(getActivity()).inflate(R.layout.scheduled_options, null);
		dateButton = root.findViewById(R.id.scheduled_options_date);
		dateButton.setText(DateFormatter.formatDatePrefix(scheduledDate) + ", " + DateFormatter.formatDate(scheduledDate));
		dateButton.setOnClickListener(this);

		Calendar calendar = DateFormatter.getCalendar();
		calendar.setTime(scheduledDate);

		timePicker = root.findViewById(R.id.scheduled_options_time_picker);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));

		TextView messageTextView = root.findViewById(R.id.scheduled_options_message);
		// The message line is shown only when the arguments hold a non-empty message.
		if (getArguments().getString(ScheduledOptionsDialogFragment.SCHEDULED_MESSAGE_KEY) == null || getArguments().getString(ScheduledOptionsDialogFragment.SCHEDULED_MESSAGE_KEY).isEmpty()) {
			messageTextView.setVisibility(View.GONE);
		} else {
			messageTextView.setText(getArguments().getString(ScheduledOptionsDialogFragment.SCHEDULED_MESSAGE_KEY));
			messageTextView.setVisibility(View.VISIBLE);
		}

		((TextView) root.findViewById(R.id.scheduled_options_timezone)).setText(formatTimeZone(calendar.getTimeZone()));

		return withCanceledOnTouchOutside(new AlertDialogBuilder(getContext())
				.setView(root)
				.setPositiveButton(TextUtils.isEmpty(positiveButtonText) ? getString(R.string.scheduled_options_save) : positiveButtonText, this)
				.setNegativeButton(R.string.cancel, this)
				.setCancelable(false)
				.create(), false);
	}

	private String formatTimeZone(TimeZone timeZone) {
		// The short name in effect on the scheduled date in US English, followed by the zone id
		// and a trailing space. An example is "PDT (America/Los_Angeles) ".
		return timeZone.getDisplayName(timeZone.inDaylightTime(scheduledDate), TimeZone.SHORT, Locale.US) + " (" + timeZone.getID() + ") ";
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE) {
			super.onClick(dialog, which);
			dismiss();
			return;
		}
		// Seconds and milliseconds come from the stored date, not the picker; a stored 10:15:30
		// with 10:15 picked at 10:15:45 counts as past.
		if (getPickedTimeMillis(getArguments()) < System.currentTimeMillis()) {
			GenericDialogFragment.showMessage(getActivity(), getString(R.string.scheduled_date_past_date_error), false);
			return;
		}

		getArguments().putAll(applyPickedTime(getArguments()));
		super.onClick(dialog, which);
		dismiss();
	}

	private Bundle applyPickedTime(Bundle bundle) {
		// Clearing focus commits a value still being typed into the picker before it is read.
		timePicker.clearFocus();
		Calendar calendar = DateFormatter.getCalendar();
		calendar.setTime(getScheduledDate(bundle));
		calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		// putDateInBundle writes into the given bundle and returns it, so passing the arguments
		// updates them in place.
		return putScheduledDate(calendar.getTime(), bundle);
	}

	public static Date getDateFromBundle(Bundle bundle, String key) {
		// A null bundle or a missing key gives the current time instead of failing.
		if (null != bundle && bundle.containsKey(key))
			return new Date(bundle.getLong(key));
		return new Date();
	}

	public static Date getScheduledDate(Bundle bundle) {
		return getDateFromBundle(bundle, SCHEDULED_DATE_KEY);
	}

	private long getPickedTimeMillis(Bundle bundle) {
		Calendar calendar = DateFormatter.getCalendar();
		calendar.setTime(getScheduledDate(bundle));
		calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		return calendar.getTimeInMillis();
	}

	public static Dialog withCanceledOnTouchOutside(Dialog dialog, boolean cancelable) {
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	public static Bundle putDateInBundle(Date date, Bundle bundle, String key) {
		// A null bundle gets a new one and a null date becomes now, so the returned bundle always
		// holds the key.
		if (null == bundle)
			bundle = new Bundle();
		if (null == date)
			date = new Date();
		bundle.putLong(key, date.getTime());
		return bundle;
	}

	public static Bundle putScheduledDate(Date date, Bundle bundle) {
		return putDateInBundle(date, bundle, SCHEDULED_DATE_KEY);
	}

	@Override
	public void onDialogButtonPressed(Bundle bundle) {
		// Only OK from the date dialog changes anything; the returned date replaces the one in the
		// arguments and the button text.
		if (bundle.getInt(BUTTON_WHICH_KEY) == DialogInterface.BUTTON_POSITIVE) {
			Date date = getScheduledDate(bundle);
			putScheduledDate(date, getArguments());
			dateButton.setText(DateFormatter.formatDatePrefix(date) + ", " + DateFormatter.formatDate(date));
		}
	}

	@Override
	public void onClick(View v) {
		ScheduledDateDialogFragment fragment = new ScheduledDateDialogFragment();
		// The picked time is stored first so it survives the trip through the date dialog, which
		// then shares this fragment's own arguments object and reports back to this fragment.
		fragment.setArguments(applyPickedTime(getArguments()));
		fragment.setFragmentCallback(this, this);
		fragment.show(getFragmentManager(), ScheduledDateDialogFragment.FRAGMENT_TAG2);
	}
}
