package deeplink;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;

/**
 * A parsed app link: the screen it opens, the community and member it was sent for, the event
 * it tracks, and the extras the screen reads.
 */
public class DeepLink {
    /** The extras the link's screen reads. */
    public static class Params {
        private final Bundle extras;

        Params(Bundle extras) {
            this.extras = extras;
        }

        public Bundle toBundle() {
            return new Bundle(extras);
        }
    }

    private final ActivityNavigator.ActivityTarget target;
    private final long sphereId;
    private final long userId;
    private final String eventId;
    private final Params params;

    DeepLink(ActivityNavigator.ActivityTarget target, long sphereId, long userId, @Nullable String eventId, Bundle extras) {
        this.target = target;
        this.sphereId = sphereId;
        this.userId = userId;
        this.eventId = eventId;
        this.params = new Params(extras);
    }

    public ActivityNavigator.ActivityTarget getTarget() {
        return target;
    }

    /** The community the link was sent for, 0 when it names none. */
    public long getSphereId() {
        return sphereId;
    }

    /** The member the link was sent to, 0 when it names none. */
    public long getUserId() {
        return userId;
    }

    @Nullable
    public String getEventId() {
        return eventId;
    }

    public Params getParams() {
        return params;
    }

    /** The screen's extras, to add to. */
    public BundleBuilder getExtras() {
        return BundleBuilder.from(params.toBundle());
    }

    /** One extra of the screen, or the fallback when the link has none. */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key, T fallback) {
        Object value = params.extras.get(key);
        return value != null ? (T) value : fallback;
    }
}
