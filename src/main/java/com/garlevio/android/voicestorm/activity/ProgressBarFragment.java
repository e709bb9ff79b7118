/*
 * Fragment that shows a progress layout with an optional message and spinner.
 * newInstanceWithMessage packs the message and hide flag into arguments, onCreate reads them into
 * fields, and onCreateView applies them to the inflated views.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.swkaleidoscope.R;

public class ProgressBarFragment extends HelperFragment {
	public static final String FRAGMENT_TAG = ProgressBarFragment.class.getName()+ ".FRAGMENT_TAG";
	public static final String HIDE_PROGRESS_KEY = FRAGMENT_TAG + ".BUNDLE_HIDE_PROGRESS";
	
	private CharSequence message;
	private boolean hideProgress;
	private int resId;

	public static ProgressBarFragment newInstance() {
		return new ProgressBarFragment();
	}
	
	/**
	 * hideProgress is unboxed by putBoolean, so it must be non-null.
	 */
	public static ProgressBarFragment newInstanceWithMessage(CharSequence message, Boolean hideProgress) {
		ProgressBarFragment progressBarFragment = new ProgressBarFragment();
		Bundle args = new Bundle();
		args.putCharSequence("com.garlevio.android.voicestorm.Message", message);
		args.putBoolean(HIDE_PROGRESS_KEY, hideProgress);
		progressBarFragment.setArguments(args);
		return progressBarFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArgs();
		message = arguments.getCharSequence("com.garlevio.android.voicestorm.Message");
		hideProgress = arguments.getBoolean(HIDE_PROGRESS_KEY, false);
		// Neither factory here sets this key, so it reads as 0 unless another caller supplies it,
		// and 0 means no resource.
		resId = arguments.getInt("com.garlevio.android.voicestorm.ResId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_progress_bar, container, false);
		TextView textView = view.findViewById(R.id.progress_bar_message);
		ProgressBar progressBar = view.findViewById(R.id.progress_bar);
		
		// A message, when present, takes precedence over resId.
		if(null != message) {
			textView.setText(message);
		} else if(0 != resId) {
			textView.setText(resId);
		}
		
		progressBar.setVisibility(hideProgress ? View.GONE : View.VISIBLE);
		
		return view;
	}
}
