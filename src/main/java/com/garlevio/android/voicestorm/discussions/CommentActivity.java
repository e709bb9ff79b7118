package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

public class CommentActivity extends HelperActivity {

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_comment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips the add when the fragment already exists, because the fragment manager restores it
        // when the activity is recreated.
        if (getSupportFragmentManager().findFragmentByTag(NewCommentFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(sdk.pendo.io.R.id.container,
                NewCommentFragment.newInstance(getIntent().getExtras()), NewCommentFragment.TAG).commit();
        }
    }
}
