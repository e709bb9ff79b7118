package com.garlevio.android.voicestorm.feed;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * The feed list (the FeedList target): a FeedFragment on its own screen, showing the list the
 * intent names (a trending list, recommended posts or a category) under the intent's title.
 */
public class FeedListActivity extends HelperActivity {
    private static final String FEED_FRAGMENT = "com.garlevio.android.voicestorm.feed.FeedFragment";

    /**
     * The feed fragment, by name as the tab home names it; while no such class is in the build the
     * screen shows an empty page.
     */
    private Fragment feedFragment() {
        try {
            return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FEED_FRAGMENT);
        } catch (Fragment.InstantiationException ex) {
            return new Fragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        setTitle(getIntent().getStringExtra("com.garlevio.android.voicestorm.ActivityTitle"));
        if (savedInstanceState == null) {
            Fragment fragment = feedFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, FEED_FRAGMENT + ".FRAGMENT_TAG")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
