/*
 * Hosts the profile edit by adding ProfileEditFragment to the container on a fresh start, with the
 * intent extras as its arguments. Back presses first ask the fragment currently in the container.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.swkaleidoscope.R;

/**
 * Hosts the member's profile edit: the field list, and each field's editor over it.
 */
public class ProfileEditActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.title_activity_profile_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // This is skipped on re-creation, when the fragment manager restores the fragment it
        // already holds.
        if (savedInstanceState == null) {
            Fragment fragment = new ProfileEditFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ProfileEditFragment.Companion.getFRAGMENT_TAG())
                    .commit();
        }
    }

    /** Back asks the screen on top first (unsaved changes: save or discard). */
    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        // If the top fragment is a HelperFragment whose shouldRefreshOnResume returns true, the
        // press is consumed here and the default back handling does not run.
        if (top instanceof HelperFragment && ((HelperFragment) top).shouldRefreshOnResume()) {
            return;
        }
        super.onBackPressed();
    }
}
