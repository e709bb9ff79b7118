package com.garlevio.android.voicestorm.sharepost;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * The share screen (ActivityTarget.SharePostV8): hosts SharePostV8Fragment with the intent's
 * extras (PostId, ReactionType, Reason, ActivityId, Callback) as its arguments.
 */
public class SharePostActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.title_activity_share_post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        if (savedInstanceState == null) {
            SharePostV8Fragment fragment = new SharePostV8Fragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, SharePostV8Fragment.FRAGMENT_TAG).commit();
        }
    }
}
