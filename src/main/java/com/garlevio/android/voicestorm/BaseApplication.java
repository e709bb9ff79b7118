package com.garlevio.android.voicestorm;

import android.app.Application;

import di.ApplicationContextModule;

/**
 * Base of {@link VoiceStormApp}, in the place of generated injection code: before the app's own
 * onCreate runs, the component is built and injects the application's members.
 */
public abstract class BaseApplication extends Application {
    @Override
    public void onCreate() {
        AppComponent.builder().setModule(new ApplicationContextModule(this)).build().inject((VoiceStormApp) this);
        super.onCreate();
    }
}
