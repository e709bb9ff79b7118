/*
 * Shows SettingsFragment in the container and passes this activity's intent extras to it as
 * arguments.
 */
package com.garlevio.android.voicestorm.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * The drawer's settings screen: hosts SettingsFragment, the list of the member's settings.
 */
public class SettingsActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before adding anything when the lifecycle helper says this screen must not go on.
        if (getLifecycleHelper().shouldAbort())
            return;

        // Added only on first creation; after a recreation the fragment manager restores the
        // existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new SettingsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, SettingsFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_settings;
    }
}
