/*
 * Hosts a DivisionsFragment in the container view, passing the launching intent's extras to it as
 * arguments, and stops setup early when the lifecycle helper reports that creation should abort.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.profile.edit.DivisionsFragment;

public class DivisionsActivity extends HelperActivity
{
	@Override
	protected int getTitleResource()
	{
		return com.swkaleidoscope.R.string.title_activity_divisions;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().shouldAbort())
		{
			return;
		}
		// Adding only on first creation avoids a duplicate fragment after recreation, when the
		// fragment manager restores the existing one.
		if (savedInstanceState == null)
		{
			final Fragment fragment = new DivisionsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(com.swkaleidoscope.R.id.container, fragment, null).commit();
		}
	}
}
