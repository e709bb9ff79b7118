/*
 * Shows a CustomPageFragment as a bottom sheet on a transparent theme. On first creation it builds
 * a root frame with a bottom-aligned, wrap-content container and stores the public-feed flag. It
 * then adds the fragment with the sheet flag and a slide-up animation. Every attached
 * CustomPageFragment gets bottom gravity and wrap-content height. Opening fades in and finishing
 * fades out.
 */
package com.garlevio.android.voicestorm.custompage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

public class CustomPageSheetActivity extends HelperActivity {

	/**
	 * Static and set only on first creation, so it keeps the last value read from an intent.
	 */
	private static boolean publicFeed;

	public static boolean isPublicFeed() {
		return publicFeed;
	}

	@Override
	public void finish() {
		super.finish();
		// Set after finish so the fade replaces the default exit animation.
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Runs for every attach, so a fragment restored after recreation is sized the same way as
		// a new one.
		if (fragment instanceof CustomPageFragment) {
			CustomPageFragment customPageFragment = (CustomPageFragment) fragment;
			customPageFragment.setContentGravity(Gravity.BOTTOM);
			customPageFragment.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			overridePendingTransition(android.R.anim.fade_in, 0);

			FrameLayout root = new FrameLayout(getThemedContext());
			setContentView(root);
			root.setForegroundGravity(Gravity.BOTTOM);

			FrameLayout container = new FrameLayout(getThemedContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			container.setLayoutParams(params);
			// The fragment transaction below targets this id.
			container.setId(R.id.container);
			root.addView(container, params);

			Bundle arguments = new Bundle();
			arguments.putBoolean("com.garlevio.android.voicestorm.CustomPageSheet", true);

			Fragment fragment = new CustomPageFragment();
			fragment.setArguments(arguments);

			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up_enter, R.anim.still_exit).add(R.id.container, fragment).commit();

			publicFeed = getIntent().getBooleanExtra("com.garlevio.android.voicestorm.PublicFeed", false);
		}
	}

	@Override
	protected int getThemeResource() {
		return R.style.TransparentTheme;
	}
}
