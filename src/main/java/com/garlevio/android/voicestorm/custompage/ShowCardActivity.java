/*
 * Slides up, shows a close icon and adds a ShowCardFragment on first creation. Up/close slides it
 * down and finishes it.
 */
package com.garlevio.android.voicestorm.custompage;

import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

public class ShowCardActivity extends HelperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_up_enter, R.anim.still_exit);
		setNavigationIcon(R.drawable.ic_cross, R.string.close_image_description);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ShowCardFragment()).commit();
		}
	}

	@Override
	protected int getTitleResource() {
		return -1;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The exit animation is set before finish so it takes effect when the activity closes.
			overridePendingTransition(0, R.anim.slide_down_exit);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
