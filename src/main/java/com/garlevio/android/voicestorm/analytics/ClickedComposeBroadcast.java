/*
 * Analytics event with no fields of its own, whose constructor passes null to the base event.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class ClickedComposeBroadcast extends AnalyticsEvent {
    public ClickedComposeBroadcast() {
        super(null);
    }
}
