/*
 * Shows a post creator through a data-binding layout that is inflated into this view when it is
 * built. In the layout editor a placeholder text label is added instead, so the binding stays null
 * there. formatDate turns a date into formatted text and gives an empty string for null.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.binding.CreatorBinding;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import views.TabTextBuilder;

import util.DateFormatter;

import java.util.Date;

public class CreatorView extends LinearLayout {

	private CreatorBinding binding;

	public CreatorView(Context context) {
		this(context, null, 0);
	}

	public CreatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public static CharSequence formatDate(Date date) {
		if (date != null) {
			// Formats with the application instance as context rather than a view's context.
			return DateFormatter.formatDateTime(VoiceStormApp.getInstance(), date.getTime());
		}

		return "";
	}

	public CreatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflation attaches the creator layout directly to this LinearLayout.
		if (!isInEditMode()) {
			binding = CreatorBinding.inflate(inflater, this, true);
		} else {
			TextView view = new TabTextBuilder(getContext()).build();
			view.setText(CreatorView.class.getSimpleName());
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setCompoundDrawablePadding(15);
			view.setCompoundDrawablesWithIntrinsicBounds(
					ContextCompat.getDrawable(getContext(), R.drawable.channel_drupal), null, null, null);
			addView(view);
		}
	}

	public void setDate(Date sentDate) {
		// Passes the date to the binding, which renders it; this fails in edit mode, where there
		// is no binding.
		binding.setPostedDate(sentDate);
	}

	public void setUserOverview(DsApiUserOverview userOverview) {
		binding.setUserOverview(userOverview);
	}

}
