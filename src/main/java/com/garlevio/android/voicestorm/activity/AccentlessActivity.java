/*
 * Base screen that sets its theme before the superclass builds the activity and hands each
 * lifecycle stage to an ActivityNavigator. In onActivityCreated, the navigator may send a user who
 * is not signed in back to the start. The options menu is kept from onCreateOptionsMenu so
 * tintMenuWithDefault can tint its icons later, and helpers toggle the Up arrow and the soft
 * keyboard.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.os.Bundle;

import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.swkaleidoscope.R;

import util.ViewUtils;

/**
 * Base of the screens shown outside the community's colours (sign-in, the compliance gate): the
 * theme is applied before the views are made, with no accent, and the startup check runs.
 */
public abstract class AccentlessActivity extends MUCHandlerActivity {
    private final ActivityNavigator lifecycleHelper = new ActivityNavigator(this);
    private Menu optionsMenu;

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
        // The theme has to be in place before super.onCreate so that views made afterwards use it.
        // Subclasses change the theme by overriding applyTheme.
        applyTheme();
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate. The navigator may finish this activity and start Main,
        // but onCreate still carries on, so subclasses check shouldAbort before their own setup.
        lifecycleHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /** These screens have no accent: menu icons take the plain dark colour. */
    public void tintMenuWithDefault() {
        // optionsMenu is null until onCreateOptionsMenu has run, so an earlier call does nothing.
        if (optionsMenu != null) {
            ViewUtils.tintMenuIcons(optionsMenu, ContextCompat.getColor(this, R.color.white_1300));
        }
    }

    public void updateNavigationIcon(boolean hide) {
        if (getSupportActionBar() != null) {
            // hide=true removes the Up arrow. Without an action bar nothing changes.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!hide);
        }
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view attached to the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each stage is passed on after super. The navigator's started, resumed, stopped and
        // destroyed hooks are empty.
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
