/*
 * Hosts ChooseContactsFragment, passing the intent extras to it as arguments. In registration
 * mode, set by an intent extra flag, the toolbar is hidden, a header with the accent colour and
 * the title is inflated into the container, and the fragment goes into login_helper_container
 * instead. The fragment is added only on first creation, because after recreation the fragment
 * manager restores it.
 */
package com.garlevio.android.voicestorm.contacts;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.binding.HeaderBinder;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

public class ContactsActivity extends HelperActivity {
    private int containerId;

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lifecycle helper aborts the start (no session), no container setup or fragment
        // is needed.
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }

        // Default target container, replaced below in registration mode.
        containerId = R.id.container;
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null && intentExtras.getBoolean("com.garlevio.android.voicestorm.RegistrationMode", false)) {
            getToolbar().setVisibility(View.GONE);
            ViewGroup container = findViewById(R.id.container);
            HeaderBinder header = HeaderBinder.inflate(getLayoutInflater(), container, true);
            header.setAccentColor(VoiceStormApp.getAccentColor());
            header.setTitle(getTitle().toString());

            containerId = R.id.login_helper_container;
        }

        // After recreation the fragment manager has already restored the fragment, so adding it
        // again would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment chooseAndInviteContactsFragment = new ChooseContactsFragment();
        chooseAndInviteContactsFragment.setArguments(intentExtras);
        fragmentManager.beginTransaction()
                .add(containerId, chooseAndInviteContactsFragment, ChooseContactsFragment.FRAGMENT_TAG)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes the activity, and the call then still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
