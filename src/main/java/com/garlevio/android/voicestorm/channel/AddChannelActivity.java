package com.garlevio.android.voicestorm.channel;

import android.net.Uri;

/**
 * Connecting a social network to the member's account happens on the community's web page; a
 * launcher opens that page for one network, and the page returns to the app's screen.
 */
public final class AddChannelActivity {
    private AddChannelActivity() {
    }

    public interface Launcher {
        /** The page that connects a network of this channel type. */
        Uri buildRequest(String channelType);

        void start(Uri request);
    }
}
