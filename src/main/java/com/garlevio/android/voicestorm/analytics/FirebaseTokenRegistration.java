/*
 * Immutable analytics event pairing a boolean registration flag with a token string, both fixed in
 * the constructor; the two getters return them unchanged, and the base event receives null.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class FirebaseTokenRegistration extends AnalyticsEvent {
    private final boolean registered;
    private final String token;

    public FirebaseTokenRegistration(boolean registered, String token) {
        super(null);
        this.registered = registered;
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean getRegistered() {
        return this.registered;
    }
}
