package com.garlevio.android.voicestorm.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.swkaleidoscope.R;

import unnamed.DisplayLanguageFragment;

/**
 * Hosts DisplayLanguageFragment, which reads the languages from this screen's intent
 * (BUNDLE_DISPLAY_LANGUAGES, BUNDLE_DISPLAY_PRIMARY) and returns the chosen one as its result.
 */
public class DisplayLanguageActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort())
            return;

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new DisplayLanguageFragment(), DisplayLanguageFragment.Companion.getTag())
                    .commit();
        }
    }

    /** Back with a changed choice asks first whether to save it (the fragment's dialog). */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DisplayLanguageFragment.Companion.getTag());
        if (fragment instanceof HelperFragment && ((HelperFragment) fragment).shouldRefreshOnResume()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_display_language;
    }
}
