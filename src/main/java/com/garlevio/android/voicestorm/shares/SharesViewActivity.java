/*
 * Hosts either the shared or the scheduled shares fragment in R.id.container, chosen by the
 * ShareSection name in the "ShareScheduleType" extra, and sets the matching title.
 */
package com.garlevio.android.voicestorm.shares;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

public class SharesViewActivity extends HelperActivity
{
	private ShareSection shareType;

	@Override
	protected int getTitleResource()
	{
		// Returns 0 when shareType is not one of the two sections.
		if (shareType == ShareSection.SHARED) {
			return R.string.title_activity_shares;
		} else if (shareType == ShareSection.SCHEDULED) {
			return R.string.title_activity_shares_scheduled;
		} else {
			return 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Fragments are added only on first creation; on recreation the fragment manager restores
		// the one already added.
		if (savedInstanceState == null) {
			if (getIntent().getExtras() != null) {
				// valueOf throws IllegalArgumentException for a string that is not a ShareSection
				// name.
				shareType = ShareSection.valueOf(getIntent().getExtras().getString("com.garlevio.android.voicestorm.ShareScheduleType"));
				setTitle(getTitleResource());

			}

			FragmentManager fragManager = getSupportFragmentManager();

			if (shareType == ShareSection.SHARED) {
				fragManager.beginTransaction()
						.add(R.id.container, SharedPostFragment.newInstance(), SharedPostFragment.TAG)
						.commit();
			}

			if (shareType == ShareSection.SCHEDULED) {
				fragManager.beginTransaction()
						.add(R.id.container, ScheduledPostFragment.newInstance(), ScheduledPostFragment.TAG)
						.commit();
			}
		}
	}
}
