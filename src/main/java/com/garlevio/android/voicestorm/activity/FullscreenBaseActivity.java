package com.garlevio.android.voicestorm.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that shows media over the whole display: the status and navigation bars can be hidden
 * (immersive) and brought back.
 */
public abstract class FullscreenBaseActivity extends AppCompatActivity {
    private static final int HIDDEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static final int SHOWN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    private boolean systemUiHidden;

    @SuppressWarnings("deprecation")
    protected void setSystemUiFlags(int flags) {
        getWindow().getDecorView().setSystemUiVisibility(flags);
        systemUiHidden = (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    protected void hideSystemUi() {
        setSystemUiFlags(HIDDEN_FLAGS);
    }

    protected void showSystemUi() {
        setSystemUiFlags(SHOWN_FLAGS);
    }

    /** A callback that calls this screen's method of the given name. */
    public Callback createCallback(String methodName) {
        return new ActivityCallback(methodName);
    }

    public android.content.Context getThemedContext() {
        return this;
    }

    protected void toggleSystemUi() {
        if (systemUiHidden) {
            showSystemUi();
        } else {
            hideSystemUi();
        }
    }
}
