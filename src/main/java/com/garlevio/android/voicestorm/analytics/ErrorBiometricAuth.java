/*
 * Immutable analytics event carrying one error message string, set once in the constructor and
 * read back through its getter; the base event receives null.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class ErrorBiometricAuth extends AnalyticsEvent {
    private final String errorMessage;

    public ErrorBiometricAuth(String errorMessage) {
        super(null);
        this.errorMessage = errorMessage;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
