/*
 * Hosts ManageFeedFragment. It adds the fragment once and keeps the collapsing toolbar from
 * scrolling away, so the fragment's content sits below a fixed bar.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.os.Bundle;

import com.google.android.material.appbar.AppBarLayout;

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

    /** The toolbar stays open: the screen's bottom button shows below it, whole, as the screen opens. */
    @Override
    protected void configureAppBarLayout() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // Zero scroll flags stop the collapsing toolbar from reacting to scrolling.
        params.setScrollFlags(0);
        collapsingToolbar.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup stops here when the lifecycle helper says the activity should not go on.
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ManageFeedFragment(), ManageFeedFragment.FRAGMENT_TAG).commit();
        }
    }
}
