package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class FirebaseTokenRegistration extends AnalyticsEvent {
    private final boolean registered;
    private final String token;

    /**
     * Pairs the registration flag with its token; both are stored as passed, and a null token is
     * accepted.
     */
    public FirebaseTokenRegistration(boolean z, String str) {
        super(null);
        this.registered = z;
        this.token = str;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean getRegistered() {
        return this.registered;
    }
}
