package livestream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Opens a live-stream post in the full post view, which starts the stream at once; the screen
 * that launched it passes its activity results here first.
 */
public class LiveStreamLauncher {
    private static final int REQUEST_LIVE_STREAM = 6271;

    private final Activity activity;

    public LiveStreamLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch(DsApiPost post) {
        Bundle args = BundleBuilder.create()
                .putString("com.garlevio.android.voicestorm.PostId", post.postId)
                .putBoolean("com.garlevio.android.voicestorm.OpenLiveStream", true)
                .build();
        activity.startActivityForResult(ActivityNavigator.createIntent(activity, ActivityNavigator.ActivityTarget.ViewPostFull, args, null),
                REQUEST_LIVE_STREAM);
    }

    /** True when the result is the live stream's return (nothing more to do with it). */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_LIVE_STREAM;
    }
}
