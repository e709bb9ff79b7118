/*
 * Hosts the broadcast detail fragment, adding it once with the launching intent's extras, and lets
 * that fragment block back navigation. While back is disabled, onBackPressed does nothing and the
 * navigation icon is updated with the inverted flag. The home item still finishes the activity
 * either way.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.HelperActivity;

public class ViewBroadcastDetailActivity extends HelperActivity {
    boolean backEnabled = true;

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
        updateNavigationIcon(!enabled);
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getTitleResource() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the lifecycle helper asks to abort, so no fragment is added.
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // Skipped when a fragment with this tag already exists, for example one restored by the
        // fragment manager, so the detail view is not added twice.
        if (getSupportFragmentManager().findFragmentByTag(ViewBroadcastDetailFragment.TAG) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.swkaleidoscope.R.id.container, ViewBroadcastDetailFragment.newInstance(getIntent()
                                    .getExtras()

                            ), ViewBroadcastDetailFragment.TAG
                    )
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
