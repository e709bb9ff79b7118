package com.garlevio.android.voicestorm;

import api.ApiService;

/**
 * Sets the injected members of {@link VoiceStormApp}.
 */
public final class AppMembersInjector {
    private AppMembersInjector() {
    }

    public static void injectApiService(VoiceStormApp app, ApiService apiService) {
        app.apiService = apiService;
    }
}
