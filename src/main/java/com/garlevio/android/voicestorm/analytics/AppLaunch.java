/*
 * Analytics event with no payload; its constructor just passes null to the base event.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class AppLaunch extends AnalyticsEvent {
    public AppLaunch() {
        super(null);
    }
}
