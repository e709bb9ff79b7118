/*
 * Shows a member's profile by adding one ProfileFragment to the container and giving it this
 * activity's intent extras as its arguments.
 */
package com.garlevio.android.voicestorm.profile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * Hosts a member's profile (ActivityTarget.Profile, with the member's UserId).
 */
public class ProfileActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.title_activity_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // This runs only on a fresh start, because after re-creation the fragment manager restores
        // the fragment it already had, and adding another would stack a second one.
        if (savedInstanceState == null) {
            Fragment fragment = new ProfileFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ProfileFragment.FRAGMENT_TAG)
                    .commit();
        }
    }
}
