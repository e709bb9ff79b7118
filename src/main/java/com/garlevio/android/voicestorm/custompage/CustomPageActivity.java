/*
 * Hosts a custom page. It takes its title from the intent and records the public-feed flag in a
 * static field that isPublicFeed() returns. It adds a single CustomPageFragment to the container
 * unless one with that tag already exists, as after recreation.
 */
package com.garlevio.android.voicestorm.custompage;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

public class CustomPageActivity extends HelperActivity {

	private static boolean publicFeed;

	public static boolean isPublicFeed() {
		return publicFeed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getIntent().getStringExtra("com.garlevio.android.voicestorm.CustomPageName"));
		// Static, so isPublicFeed() reports the value from the most recently created instance.
		publicFeed = getIntent().getBooleanExtra("com.garlevio.android.voicestorm.PublicFeed", false);
		FragmentManager fm = getSupportFragmentManager();
		// Looking up by tag keeps a restored fragment from being added a second time.
		if (fm.findFragmentByTag(CustomPageFragment.FRAGMENT_TAG) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new CustomPageFragment(), CustomPageFragment.FRAGMENT_TAG).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up navigates to Home only when this activity is the top one. Otherwise the default
		// handling applies.
		if (id == android.R.id.home && HelperActivity.isTopActivity(this.getClass())) {
			ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.Home, null);
			overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_exit);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
