/*
 * Immutable analytics event carrying one query string, set in the constructor and returned
 * unchanged by getQuery.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class SearchPosts extends AnalyticsEvent {
    private final String query;

    public final String getQuery() {
        return this.query;
    }

    public SearchPosts(String query) {
        super(null);
        this.query = query;
    }
}
