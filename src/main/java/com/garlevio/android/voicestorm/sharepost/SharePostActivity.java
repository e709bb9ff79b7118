package com.garlevio.android.voicestorm.sharepost;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * The share screen (ActivityTarget.SharePostV8): hosts SharePostV8Fragment with the intent's
 * extras (PostId, ReactionType, Reason, ActivityId, Callback) as its arguments, or
 * ShareViewFragment for a share to one named network (BUNDLE_SHARE_TYPE).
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
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            // A share to one named network (the feed's share bar: BUNDLE_SHARE_TYPE) goes to
            // ShareViewFragment, the screen that reads the share type; any other share to V8.
            if (args.getString("BUNDLE_SHARE_TYPE") != null) {
                ShareViewFragment fragment = new ShareViewFragment();
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment, ShareViewFragment.FRAGMENT_TAG).commit();
                return;
            }
            SharePostV8Fragment fragment = new SharePostV8Fragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, SharePostV8Fragment.FRAGMENT_TAG).commit();
        }
    }
}
