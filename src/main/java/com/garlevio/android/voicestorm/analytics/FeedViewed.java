/*
 * Immutable analytics event holding a feed id as a boxed Long, so null is allowed; it is fixed at
 * construction.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class FeedViewed extends AnalyticsEvent {
    private final Long feedId;

    public FeedViewed(Long feedId) {
        super(null);
        this.feedId = feedId;
    }

    public final Long getFeedId() {
        return this.feedId;
    }
}
