package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;

/**
 * Hosts the steps of composing a broadcast, from the choice of recipients to the channels. A
 * post named in the extras (PostId) is attached to the broadcast.
 */
public class BroadcastComposeActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return com.swkaleidoscope.R.string.title_activity_broadcast_compose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        if (savedInstanceState == null) {
            BroadcastComposeHelper.PostBroadcastParams params = new BroadcastComposeHelper.PostBroadcastParams();
            params.postId = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
            getSupportFragmentManager().beginTransaction()
                    .add(com.swkaleidoscope.R.id.container, BroadcastSelectOrganizationFragment.newInstance(params), BroadcastSelectOrganizationFragment.TAG)
                    .commit();
        }
    }
}
