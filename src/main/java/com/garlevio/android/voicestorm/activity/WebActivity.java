/*
 * Shows one web page in a WebFragment, titled from the intent's WebActivityTitle extra when one is
 * given.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;

import com.swkaleidoscope.R;

/**
 * A web page in the app (help, licences): the address in PostUrl, the title in WebActivityTitle.
 */
public class WebActivity extends HelperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        String title = getIntent().getStringExtra("com.garlevio.android.voicestorm.WebActivityTitle");
        if (title != null) {
            setTitle(title);
        }
        // Only on first creation; on re-creation the fragment manager restores the WebFragment,
        // and adding another would stack a second page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WebFragment.newInstance(getIntent().getStringExtra("com.garlevio.android.voicestorm.PostUrl"), null), "WebFragment")
                    .commit();
        }
    }
}
