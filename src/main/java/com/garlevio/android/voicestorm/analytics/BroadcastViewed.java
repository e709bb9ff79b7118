/*
 * Immutable analytics event holding a broadcast id as a boxed Long, which may be null, set once in
 * the constructor.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class BroadcastViewed extends AnalyticsEvent {
    private final Long broadcastId;

    public BroadcastViewed(Long broadcastId) {
        super(null);
        this.broadcastId = broadcastId;
    }

    public final Long getBroadcastId() {
        return this.broadcastId;
    }
}
