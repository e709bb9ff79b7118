/*
 * Shows the channel picker and gives it the launching intent's extras, or an empty bundle, as its
 * arguments.
 */
package com.garlevio.android.voicestorm.channel;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * Hosts the channel picker (ActivityTarget.Channels) with the intent's extras as its arguments.
 */
public class ChannelsActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.title_activity_channels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // This runs only on a first start: after recreation the fragment manager restores the
        // picker, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            ChannelsFragment fragment = new ChannelsFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ChannelsFragment.FRAGMENT_TAG).commit();
        }
    }
}
