package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StyleRes;

import com.garlevio.android.voicestorm.VoiceStormApp;

/**
 * Base of the screens shown outside the community's colours (sign-in, the compliance gate): the
 * theme is applied before the views are made, with no accent, and the startup check runs.
 */
public abstract class AccentlessActivity extends MUCHandlerActivity {
    private final ActivityNavigator lifecycleHelper = new ActivityNavigator(this);

    protected void applyTheme() {
        setActivityTheme(VoiceStormApp.getThemeResourceId());
    }

    public void setActivityTheme(@StyleRes int themeResId) {
        setTheme(themeResId);
    }

    public Context getActivityContext() {
        return this;
    }

    public ActivityNavigator getLifecycleHelper() {
        return lifecycleHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        lifecycleHelper.onActivityCreated();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onActivityResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.onActivityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onActivityDestroyed();
    }
}
