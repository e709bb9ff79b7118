/*
 * Hosts one comment bar fragment, built from the post id and parent comment id that arrive as
 * intent extras, inside the activity's container view.
 */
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

        // The tag lookup stops a second bar being added when the fragment manager has already
        // restored one. The intent is expected to carry both extras.
        if (getSupportFragmentManager().findFragmentByTag(CommentBarFragment.fragmentTag) == null) {
            Bundle extras = getIntent().getExtras();
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                CommentBarFragment.newInstance(extras.getString("com.garlevio.android.voicestorm.PostId"),
                    extras.getLong("com.garlevio.android.voicestorm.ParentCommentId")), CommentBarFragment.fragmentTag).commit();
        }
    }
}
