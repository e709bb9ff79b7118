/*
 * Shows the manager's sent broadcasts by placing a ManagerBroadcastFragment in the container view
 * once the base activity has set itself up.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;

/**
 * Hosts the manager's broadcasts (the drawer's Broadcasts item).
 */
public class ManagerBroadcastActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return com.swkaleidoscope.R.string.title_activity_manager_broadcast;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lifecycle helper says to stop, no fragment is added.
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment it already holds and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(com.swkaleidoscope.R.id.container, new ManagerBroadcastFragment(), null).commit();
        }
    }
}
