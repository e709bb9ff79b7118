/*
 * Analytics event exposing a source string and a string-keyed, string-valued HashMap of properties
 * through final getters, while its protected constructor only passes null to the base event.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.HashMap;

@StabilityInferred(parameters = 0)
public final class FindYourCommunity extends AnalyticsEvent {
    private String source;
    private HashMap<String, String> properties;

    public final String getSource() {
        return this.source;
    }

    public final HashMap<String, String> getProperties() {
        return this.properties;
    }

    protected FindYourCommunity() {
        super(null);
    }
}
