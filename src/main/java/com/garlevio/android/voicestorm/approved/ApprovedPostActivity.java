/*
 * Hosts an ApprovedPostFragment in its container once the lifecycle helper allows it, and hands
 * the launching intent's extras to the fragment as its arguments.
 */
package com.garlevio.android.voicestorm.approved;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

public class ApprovedPostActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.title_activity_approved_post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lifecycle helper aborts (no session), setup stops here and no fragment is added.
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // Skipped when state is restored, since the fragment manager brings back the earlier
        // fragment and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            Fragment fragment = ApprovedPostFragment.newInstance();
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ApprovedPostFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
