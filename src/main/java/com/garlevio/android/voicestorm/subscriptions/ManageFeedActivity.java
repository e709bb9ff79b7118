package com.garlevio.android.voicestorm.subscriptions;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * Manage subscriptions (ActivityTarget.ManageFeedActivity): hosts ManageFeedFragment.
 */
public class ManageFeedActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.manage_subscription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ManageFeedFragment(), ManageFeedFragment.FRAGMENT_TAG).commit();
        }
    }
}
