/*
 * Analytics event exposing a source string and a HashMap of string keys and values via final
 * getters, with a protected constructor that passes null to the base event.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.HashMap;

@StabilityInferred(parameters = 0)
public final class PossibleConnectionError extends AnalyticsEvent {
    private String source;
    private HashMap<String, String> properties;

    public final String getSource() {
        return this.source;
    }

    public final HashMap<String, String> getProperties() {
        return this.properties;
    }

    protected PossibleConnectionError() {
        super(null);
    }
}
