package com.garlevio.android.voicestorm.survey;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;

/** The screen of ActivityTarget.SurveyQuestion: hosts SurveyQuestionsFragment. */
public class SurveyQuestionsActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return com.swkaleidoscope.R.string.title_activity_survey;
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
