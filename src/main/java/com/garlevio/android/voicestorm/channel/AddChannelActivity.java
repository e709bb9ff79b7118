package com.garlevio.android.voicestorm.channel;

import android.net.Uri;
import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

/**
 * The member's social accounts (ActivityTarget.AddChannel): the community's networks, each
 * connected or to connect. Connecting happens on the community's web page, which a launcher
 * opens for one network and which returns to the app's screen.
 */
public class AddChannelActivity extends HelperActivity {
    public interface Launcher {
        /** The page that connects a network of this channel type. */
        Uri buildRequest(String channelType);

        void start(Uri request);
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_add_channel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        if (savedInstanceState == null) {
            AddChannelPickerFragment fragment = new AddChannelPickerFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, AddChannelPickerFragment.FRAGMENT_TAG).commit();
        }
    }
}
