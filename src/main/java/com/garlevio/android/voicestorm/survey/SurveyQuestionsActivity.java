package com.garlevio.android.voicestorm.survey;

import android.os.Bundle;

import com.google.android.material.appbar.AppBarLayout;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;

/** The screen of ActivityTarget.SurveyQuestion: hosts SurveyQuestionsFragment. */
public class SurveyQuestionsActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return com.swkaleidoscope.R.string.title_activity_survey;
    }

    /** The toolbar stays open: the screen's bottom button shows below it, whole, as the screen opens. */
    @Override
    protected void configureAppBarLayout() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        params.setScrollFlags(0);
        collapsingToolbar.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            final Fragment fragment = new SurveyQuestionsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(com.swkaleidoscope.R.id.container, fragment, null).commit();
        }
    }
}
