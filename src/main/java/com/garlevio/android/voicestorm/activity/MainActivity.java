package com.garlevio.android.voicestorm.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garlevio.android.voicestorm.BuildConfig;

import api.SessionManager;

/**
 * The launcher, and where sign-out, errors, app links and push taps return: a signed-in member
 * goes on to the tab home, anyone else to sign-in, or to the community's public feed when the
 * build shows one (its "sign in" leads to sign-in). The extras it was started with (app-link
 * arguments, push data, the tab to open) go along; sign-in hands the launching intent on to the
 * home it opens once the member is in.
 */
public class MainActivity extends BaseActivity {
    private static final String EXTRA_MAIN_INTENT = "com.garlevio.android.voicestorm.MainIntent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        if (SessionManager.getInstance(this).isLoggedIn()) {
            ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.Home, extras);
        } else if (Boolean.parseBoolean(BuildConfig.SHOW_PUBLIC_FEED)) {
            ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.PublicFeed, extras);
        } else {
            extras.putParcelable(EXTRA_MAIN_INTENT, intent);
            ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.Login, extras);
        }
        finish();
    }
}
