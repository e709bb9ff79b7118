/*
 * Declares the one hook a component uses to inject dependencies into the app instance.
 */
package com.garlevio.android.voicestorm;

public interface AppInitializer {
    void inject(VoiceStormApp voiceStormApp);
}
