/*
 * Shows the report of one manager broadcast: if the lifecycle helper does not abort, first
 * creation adds the report fragment to the container with the launching intent's extras as its
 * arguments.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;

/**
 * Hosts the report of one of the manager's broadcasts (extra BroadcastId).
 */
public class ManagerBroadcastReportActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return com.swkaleidoscope.R.string.title_activity_manager_broadcast_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // Skipped on recreation, since the fragment manager restores the existing fragment and
        // adding another would stack a duplicate report.
        if (savedInstanceState == null) {
            ManagerBroadcastReportFragment fragment = new ManagerBroadcastReportFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(com.swkaleidoscope.R.id.container, fragment, ManagerBroadcastReportFragment.BROADCAST_REPORT_FRAGMENT_TAG).commit();
        }
    }
}
