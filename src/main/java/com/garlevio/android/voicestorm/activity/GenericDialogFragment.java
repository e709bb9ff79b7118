/*
 * Builds and shows a configurable alert dialog for messages, choices and progress, falling back to
 * a toast when the activity cannot show one. Static helpers create the fragment through
 * newInstance and chained setters, then add it under FRAGMENT_TAG. Each setter writes both a field
 * and the arguments bundle, and onCreate reads every field back from that bundle, so the
 * configuration survives fragment recreation. buildDialog turns the fields into the view and
 * dialog. Button presses and link clicks pass a copy of the arguments, tagged with the pressed
 * button, to the stored callback.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.customviews.TextLinkifier;
import com.garlevio.android.voicestorm.fragment.BaseDialogFragment;
import com.swkaleidoscope.R;

/**
 * The fragment is its own listener for every dialog button, for links in the message and for
 * layout passes of the content view.
 */
public class GenericDialogFragment extends BaseDialogFragment
		implements DialogInterface.OnClickListener, TextLinkifier.OnLinkClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	public interface DialogOnGlobalLayoutListener {
		@CallbackKeep
		@Keep
		void onGlobalLayoutListener(View contentView);
	}

	/**
	 * setFragmentCallback looks up this interface's method name by reflection as getMethods()[0],
	 * which works only while it declares exactly one method.
	 */
	public interface DialogCallback {
		@CallbackKeep
		@Keep
		void onDialogButtonPressed(Bundle bundle);
	}

	private static final String MESSAGE_KEY = "com.garlevio.android.voicestorm.Message";
	private static final String TITLE_KEY = "com.garlevio.android.voicestorm.Title";
	private static final String SUB_MESSAGE_KEY = "com.garlevio.android.voicestorm.SubMessage";

	/**
	 * One tag serves every dialog added here, so dismissByTag finds them all by the same name;
	 * most argument keys also use it as their prefix.
	 */
	public static final String FRAGMENT_TAG = GenericDialogFragment.class.getName() + ".FRAGMENT_TAG";
	private static final String POS_BUTTON_STR_KEY = FRAGMENT_TAG + ".POS_BUTTON_STR";
	private static final String NEG_BUTTON_STR_KEY = FRAGMENT_TAG + ".NEG_BUTTON_STR";
	private static final String NEU_BUTTON_STR_KEY = FRAGMENT_TAG + ".NEU_BUTTON_STR";
	private static final String CALLBACK_KEY = "com.garlevio.android.voicestorm.Callback";
	/**
	 * Holds the DialogInterface button constant: -1 positive, -2 negative, -3 neutral, or -4 when
	 * a link was clicked.
	 */
	public static final String BUTTON_WHICH_KEY = FRAGMENT_TAG + ".BUTTON_WHICH";
	private static final String SHOW_PROGRESS_BAR_KEY = FRAGMENT_TAG + ".SHOW_PROGRESS_BAR";
	private static final String PROGRESS_INDETERMINATE_KEY = FRAGMENT_TAG + ".PROGRESS_INDETERMINATE";
	private static final String CANCELABLE_KEY = FRAGMENT_TAG + ".CANCELABLE";
	private static final String CANCELABLE_ON_TOUCH_KEY = FRAGMENT_TAG + ".CANCELABLE_ON_TOUCH";
	public static final String GLOBAL_LAYOUT_KEY = FRAGMENT_TAG + ".GLOBAL_LAYOUT";
	/**
	 * These fields mirror the arguments bundle and are refilled from it in onCreate.
	 */
	private String message;
	private String subMessage;
	protected String positiveButtonText;
	protected String negativeButtonText;
	protected String neutralButtonText;
	private String title;
	protected Callback callback;
	private boolean showProgressBar;
	private boolean progressIndeterminate;
	/**
	 * Defaults to true, matching the default that onCreate uses when the key is absent.
	 */
	protected boolean cancelable = true;
	protected boolean cancelableOnTouch = true;
	private Callback globalLayoutCallback;
	/**
	 * Set by buildDialog, returned by onCreateView and passed to the global layout callback.
	 */
	private View contentView;

	/**
	 * A null manager or a fragment under the tag that is not a DialogFragment makes this a no-op.
	 */
	public static void dismissByTag(FragmentManager fragmentManager) {
		if (fragmentManager != null) {
			Fragment dialogFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);

			if (dialogFragment instanceof DialogFragment) {
				((DialogFragment) dialogFragment).dismiss();

				// Run the dismissal right away.
				fragmentManager.executePendingTransactions();
			}
		}
	}

	/**
	 * Shows a message dialog, or a toast if the activity cannot show one.
	 *
	 * @param activity an activity
	 * @param message the message
	 * @param subMessage the subMessage
	 * @param isError  if it's an error or not
	 */
	public static void showMessageDialog(Activity activity, String message, String subMessage, boolean isError) {
		// A dialog is used only for a HelperActivity whose state is not yet saved, since show
		// commits normally; the cast to AppCompatActivity requires such activities to be one.
		if (HelperActivity.class.isAssignableFrom(activity.getClass()) && !((HelperActivity) activity).isStateSaved()) {
			GenericDialogFragment.newInstance(isError ? activity.getString(R.string.error) : null, message, subMessage)
						.setPositiveButton(activity.getString(R.string.ok)).show(((AppCompatActivity) activity).getSupportFragmentManager(), FRAGMENT_TAG);
		} else {
			// The toast shows only the message; the title and sub-message are dropped.
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a message dialog, or a toast if the activity cannot show one.
	 *
	 * @param activity an activity
	 * @param message  the message
	 * @param isError  if it's an error or not
	 */
	public static void showMessage(Activity activity, String message, boolean isError) {
		showMessageDialog(activity, message, null, isError);
	}

	/**
	 * Generate a {@link GenericDialogFragment} instance with the specified bundle.
	 *
	 * @param title      a {@link String} the title
	 * @param message    a {@link String} the message
	 * @param subMessage a {@link String} the subMessage
	 * @return a {@link GenericDialogFragment}
	 */
	public static GenericDialogFragment newInstance(String title, String message, String subMessage) {
		// Null values are left out of the bundle, so onCreate reads them back as null through
		// getString.
		GenericDialogFragment dialogFragment = new GenericDialogFragment();

		Bundle bundle = new Bundle();

		if (title != null) {
			bundle.putString(GenericDialogFragment.TITLE_KEY, title);
		}

		if (message != null) {
			bundle.putString(GenericDialogFragment.MESSAGE_KEY, message);
		}

		if (subMessage != null) {
			bundle.putString(GenericDialogFragment.SUB_MESSAGE_KEY, subMessage);
		}

		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	/**
	 * putAll overwrites keys already present, so caller values replace earlier setter values with
	 * the same key.
	 */
	private void mergeArguments(Bundle source) {
		Bundle bundle = getArguments();

		if (bundle == null) {
			bundle = new Bundle();
		}

		bundle.putAll(source);
		setArguments(bundle);
	}

	/**
	 * Each put helper creates the bundle if none exists yet and stores it again with setArguments.
	 */
	private void putBooleanArgument(String key, boolean value) {
		Bundle bundle = getArguments();

		if (bundle == null) {
			bundle = new Bundle();
		}

		bundle.putBoolean(key, value);
		setArguments(bundle);
	}

	private void putParcelableArgument(String key, Parcelable parcelable) {
		Bundle bundle = getArguments();

		if (bundle == null) {
			bundle = new Bundle();
		}

		bundle.putParcelable(key, parcelable);
		setArguments(bundle);
	}

	private void putStringArgument(String key, String value) {
		Bundle bundle = getArguments();

		if (bundle == null) {
			bundle = new Bundle();
		}

		bundle.putString(key, value);
		setArguments(bundle);
	}

	/**
	 * Adds a message dialog with a callback, allowing state loss.
	 *
	 * @param activity   an activity
	 * @param message    the message
	 * @param subMessage the subMessage
	 * @param isError    if it's an error or not
	 */
	public static void showDialogWithCallback(Activity activity, String message, String subMessage, boolean isError, Callback callback) {
		// Unlike showMessageDialog, this commits with state loss allowed, so it neither checks the
		// activity state nor falls back to a toast; a null callback is ignored by setCallback.
		GenericDialogFragment fragment = GenericDialogFragment.newInstance(isError ? activity.getString(R.string.error) : null, message, subMessage)
				.setCallback(callback).setPositiveButton(activity.getString(R.string.ok));
		((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
	}

	public static void showDialog(Activity activity, String message, boolean isError) {
		showDialogWithCallback(activity, message, null, isError, null);
	}

	/**
	 * Always asks showDialogFragment for an indeterminate bar.
	 */
	public static GenericDialogFragment showProgressDialog(Activity activity, String message, boolean allowStateLoss) {
		return showDialogFragment(activity, true, message, allowStateLoss);
	}

	/**
	 * Show a non-cancelable progress dialog.
	 *
	 * @param activity       an {@link AppCompatActivity}
	 * @param indeterminate  whether the progress is indeterminate; the fragment is retained only if not
	 * @param message        a {@link String} message
	 * @param allowStateLoss whether to commit allowing state loss
	 * @return the {@link GenericDialogFragment}
	 */
	public static GenericDialogFragment showDialogFragment(Activity activity, boolean indeterminate, String message, boolean allowStateLoss) {
		// Touching outside and the back button both stay disabled, so the caller must dismiss the
		// dialog, for example with dismissByTag.
		GenericDialogFragment progressDialogFragment = GenericDialogFragment.newInstance(null, message, null)
				.setShowProgressBar(true).setProgressIndeterminate(indeterminate).setCancelableOnTouch(false).setDialogCancelable(false);
		// Only determinate progress dialogs are retained: indeterminate true gives
		// setRetainInstance(false).
		progressDialogFragment.setRetainInstance(!indeterminate);
		FragmentTransaction transaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().add(progressDialogFragment, FRAGMENT_TAG);

		// commit throws once the activity state is saved; commitAllowingStateLoss accepts that the
		// add may be lost on restore.
		if (allowStateLoss) {
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commit();
		}

		return progressDialogFragment;
	}

	@Override
	@NonNull
	public Dialog buildDialog(Bundle savedInstanceState) {
		// The view is inflated without a parent because the AlertDialog receives it through
		// setView.
		contentView = View.inflate(getActivity(), R.layout.fragment_dialog, null);
		TextView textView = contentView.findViewById(R.id.fragment_dialog_msg);
		TextView subMsgTextView = contentView.findViewById(R.id.fragment_dialog_sub_msg);
		ProgressBar progressBarIndeterminate = contentView.findViewById(R.id.fragment_dialog_progress_bar);
		ProgressBar progressBarDeterminate = contentView.findViewById(R.id.fragment_dialog_progress_determinate);
		// Registering here makes onGlobalLayout fire on each layout pass of this view for as long
		// as the dialog's view tree lives.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		textView.setText(message);

		// Null or empty sub-messages are hidden with GONE so they take no space.
		if (!TextUtils.isEmpty(subMessage)) {
			subMsgTextView.setText(subMessage);
		} else {
			subMsgTextView.setVisibility(View.GONE);
		}

		// At most one bar shows: showProgressBar true with progressIndeterminate false makes only
		// the determinate bar VISIBLE; showProgressBar false hides both.
		progressBarIndeterminate.setVisibility(showProgressBar && progressIndeterminate ? View.VISIBLE : View.GONE);
		progressBarDeterminate.setVisibility(showProgressBar && !progressIndeterminate ? View.VISIBLE : View.GONE);

		// Add listener to handle link clicks within textView
		TextLinkifier.attach(textView, this);
		// Add live links for web URLs, e-mail addresses, phone numbers and map addresses in the message.
		Linkify.addLinks(textView, Linkify.ALL);
		AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(getContext()).setView(contentView);

		if (!TextUtils.isEmpty(title)) {
			dialogBuilder.setTitle(title);
		}

		// A button is added only when its text is non-empty; with none, the dialog can be closed
		// only by cancelling, if that is allowed, or by dismissing it in code.
		if (!TextUtils.isEmpty(negativeButtonText)) {
			dialogBuilder.setNegativeButton(negativeButtonText, this);
		}

		if (!TextUtils.isEmpty(neutralButtonText)) {
			dialogBuilder.setNeutralButton(neutralButtonText, this);
		}

		if (!TextUtils.isEmpty(positiveButtonText)) {
			dialogBuilder.setPositiveButton(positiveButtonText, this);
		}

		// Cancelable controls the back button, while setCanceledOnTouchOutside controls touches
		// outside the dialog; they are set apart.
		dialogBuilder.setCancelable(cancelable);
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(cancelableOnTouch);
		return dialog;
	}

	@Override
	public void onLinkClicked(TextView textView, String link) {
		if (callback != null) {
			// BUTTON_NEUTRAL - 1 is -3 - 1 = -4, a value no dialog button uses, so the callback
			// can tell a link click from a press.
			Bundle bundle = BundleBuilder.from(getArguments()).putInt(BUTTON_WHICH_KEY, DialogInterface.BUTTON_NEUTRAL - 1).build();
			callback.invoke(getActivity(), bundle);
		}
	}

	public GenericDialogFragment setFragmentCallback(DialogCallback callback, @NonNull Fragment fragment) {
		if (callback == null) {
			return this;
		}

		// The interface has one method, so the name passed is onDialogButtonPressed; the fragment
		// is stored so the wrapper can target it.
		FragmentCallback dialogCallback = new FragmentCallback(DialogCallback.class.getMethods()[0].getName(), fragment);
		this.callback = dialogCallback;
		// Storing the wrapper in the arguments keeps the callback after recreation, since onCreate
		// reads CALLBACK_KEY back.
		putParcelableArgument(CALLBACK_KEY, dialogCallback);
		return this;
	}

	/**
	 * A null callback returns early and leaves any existing callback in place.
	 */
	public GenericDialogFragment setCallback(Callback callback) {
		if (callback == null) {
			return this;
		}

		this.callback = callback;
		putParcelableArgument(CALLBACK_KEY, callback);
		return this;
	}

	public GenericDialogFragment setDialogCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		putBooleanArgument(CANCELABLE_KEY, cancelable);
		return this;
	}

	public GenericDialogFragment setCancelableOnTouch(boolean cancelable) {
		this.cancelableOnTouch = cancelable;
		putBooleanArgument(CANCELABLE_ON_TOUCH_KEY, cancelable);
		return this;
	}

	/**
	 * Null is ignored; a non-null bundle is merged and can also supply GLOBAL_LAYOUT_KEY, which no
	 * setter here writes.
	 */
	public GenericDialogFragment addArguments(Bundle args) {
		if (args != null) {
			GenericDialogFragment.this.mergeArguments(args);
		}

		return this;
	}

	/**
	 * Only the message has a setter; title and sub-message are set only through newInstance.
	 */
	public GenericDialogFragment setMessage(String message) {
		this.message = message;
		putStringArgument(MESSAGE_KEY, this.message);
		return this;
	}

	public GenericDialogFragment setNegativeButton(String name) {
		negativeButtonText = name;
		putStringArgument(NEG_BUTTON_STR_KEY, name);
		return this;
	}

	public GenericDialogFragment setNeutralButton(String name) {
		neutralButtonText = name;
		putStringArgument(NEU_BUTTON_STR_KEY, name);
		return this;
	}

	public GenericDialogFragment setPositiveButton(String name) {
		positiveButtonText = name;
		putStringArgument(POS_BUTTON_STR_KEY, name);
		return this;
	}

	public GenericDialogFragment setProgressIndeterminate(boolean indeterminate) {
		progressIndeterminate = indeterminate;
		putBooleanArgument(PROGRESS_INDETERMINATE_KEY, progressIndeterminate);
		return this;
	}

	/**
	 * Sets whether a progress bar is shown; its kind is chosen with setProgressIndeterminate.
	 *
	 * @param showProgress an indication of whether to show a progress bar.
	 * @return the builder
	 */
	public GenericDialogFragment setShowProgressBar(boolean showProgress) {
		showProgressBar = showProgress;
		putBooleanArgument(SHOW_PROGRESS_BAR_KEY, showProgressBar);
		return this;
	}


	/**
	 * The callback receives a copy of the arguments plus BUTTON_WHICH_KEY set to the pressed
	 * button; with no callback, a press only closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null) {
			Bundle bundle = BundleBuilder.from(getArguments()).putInt(BUTTON_WHICH_KEY, which).build();
			callback.invoke(getActivity(), bundle);
		}
	}

	/**
	 * Restores every field from the arguments; keys that were never set give null or false, except
	 * the two cancel flags, which default to true.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();

		if (arguments != null) {
			message = arguments.getString(MESSAGE_KEY);
			subMessage = arguments.getString(SUB_MESSAGE_KEY);
			title = arguments.getString(TITLE_KEY);
			callback = arguments.getParcelable(CALLBACK_KEY);
			positiveButtonText = arguments.getString(POS_BUTTON_STR_KEY);
			negativeButtonText = arguments.getString(NEG_BUTTON_STR_KEY);
			neutralButtonText = arguments.getString(NEU_BUTTON_STR_KEY);
			showProgressBar = arguments.getBoolean(SHOW_PROGRESS_BAR_KEY);
			progressIndeterminate = arguments.getBoolean(PROGRESS_INDETERMINATE_KEY);
			cancelable = arguments.getBoolean(CANCELABLE_KEY, true);
			cancelableOnTouch = arguments.getBoolean(CANCELABLE_ON_TOUCH_KEY, true);
			globalLayoutCallback = arguments.getParcelable(GLOBAL_LAYOUT_KEY);
		}
	}

	/**
	 * Returns the view that buildDialog stored, so it gives null if buildDialog has not run before
	 * this.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return contentView;
	}

	/**
	 * Calls the callback on each layout pass, passing the content view instead of a bundle.
	 */
	@Override
	public void onGlobalLayout() {
		if (globalLayoutCallback != null) {
			globalLayoutCallback.invoke(getActivity(), contentView);
		}
	}
}
