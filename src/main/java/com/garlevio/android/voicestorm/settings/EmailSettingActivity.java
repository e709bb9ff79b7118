/*
 * Hosts the email settings screen: on first creation it adds one EmailSettingFragment to the
 * container, passing the launching intent's extras as its arguments, and the Up button finishes
 * with RESULT_OK.
 */
package com.garlevio.android.voicestorm.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

public class EmailSettingActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort())
            return;

        // After a restore the fragment manager has already re-created the fragment, so adding it
        // only when savedInstanceState is null keeps a second copy out of the container.
        if (savedInstanceState == null) {
            Fragment fragment = new EmailSettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, EmailSettingFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_email_setting;
    }
}
