/*
 * Keeps one Viewing per post id from startTracking to stopTracking. Starting records the time,
 * reason and activity id and tracks a view at once; stopping removes the entry and tracks the
 * whole seconds since the start.
 */
package tracking;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.analytics.PostViewed;
import com.garlevio.android.voicestorm.analytics.PostViewedTimedEvent;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks how a post is read: a view when its screen shows, and how long it stayed shown when the
 * screen goes away. The reason (Organic when none) and the activity id (the source) go with both.
 */
public final class PostViewTracker {
    private static final PostViewTracker INSTANCE = new PostViewTracker();

    private static final class Viewing {
        final long startedAt;
        final DsApiEnums.UserActivityReasonEnum reason;
        final String source;

        Viewing(DsApiEnums.UserActivityReasonEnum reason, String source) {
            // Elapsed realtime ignores wall-clock changes, so a user changing the time does not
            // skew the duration.
            this.startedAt = SystemClock.elapsedRealtime();
            this.reason = reason;
            this.source = source;
        }
    }

    /**
     * Keyed by post id, so starting the same post again replaces its entry and restarts its timer;
     * one stop then ends it.
     */
    private final Map<String, Viewing> viewings = new HashMap<>();

    private PostViewTracker() {
    }

    public static PostViewTracker getInstance() {
        return INSTANCE;
    }

    public void startTracking(@Nullable DsApiPost post, @Nullable DsApiEnums.UserActivityReasonEnum reason, @Nullable String activityId) {
        if (post == null) {
            return;
        }
        Viewing viewing = new Viewing(reason != null ? reason : DsApiEnums.UserActivityReasonEnum.Organic, activityId);
        viewings.put(post.postId, viewing);
        Analytics.INSTANCE.track(new PostViewed(post.postId, viewing.reason, activityId));
    }

    public void stopTracking(@Nullable DsApiPost post) {
        // Removing the entry means a second stop for the same post, or a stop with no start,
        // tracks nothing.
        Viewing viewing = post == null ? null : viewings.remove(post.postId);
        if (viewing == null) {
            return;
        }
        // Whole seconds, truncated: 4,999 ms gives 4, and anything under 1,000 ms gives 0.
        int seconds = (int) ((SystemClock.elapsedRealtime() - viewing.startedAt) / 1000);
        Analytics.INSTANCE.track(new PostViewedTimedEvent(post.postId, seconds, null, viewing.reason, viewing.source));
    }
}
