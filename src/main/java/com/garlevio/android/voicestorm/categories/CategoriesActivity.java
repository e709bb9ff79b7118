/*
 * Hosts PostCategoriesFragment, handing it the intent's extras as arguments and adding it under
 * FRAGMENT_TAG on first creation only.
 */
package com.garlevio.android.voicestorm.categories;

import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * Hosts a post's categories (ActivityTarget.Categories) with the intent's extras as its arguments.
 */
public class CategoriesActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.title_activity_categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lifecycle helper says to stop, the fragment is not added.
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // After recreation the fragment manager restores the fragment, so it is added only when
        // there is no saved state.
        if (savedInstanceState == null) {
            PostCategoriesFragment fragment = new PostCategoriesFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, PostCategoriesFragment.FRAGMENT_TAG).commit();
        }
    }
}
