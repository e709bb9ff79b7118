/*
 * Turns a channel type into the connect page's address on the session's host and opens it. When a
 * helper was given, the page opens in a Custom Tab with the accent-coloured toolbar; otherwise it
 * opens through the helper's static openUrl.
 */
package com.garlevio.android.voicestorm.channel;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;

import api.AppSession;
import util.CustomTabsHelper;

/**
 * Opens the community's connect-a-network page in a Custom Tab; the page names the screen to
 * return to, where the new channel is announced (TargetRegistry's onAddChannel).
 */
public class DefaultAddChannelLauncher implements AddChannelActivity.Launcher {
    /**
     * The target's name becomes the returnTo query parameter.
     */
    private final ActivityNavigator.ActivityTarget returnTarget;
    private final CustomTabsHelper customTabs;
    private final Activity activity;

    public DefaultAddChannelLauncher(ActivityNavigator.ActivityTarget returnTarget, CustomTabsHelper customTabs, Activity activity) {
        this.returnTarget = returnTarget;
        this.customTabs = customTabs;
        this.activity = activity;
    }

    @Override
    public Uri buildRequest(String channelType) {
        return new Uri.Builder().scheme("https").authority(AppSession.getInstance().getHostName())
                .path("channels/add").appendQueryParameter("type", channelType)
                .appendQueryParameter("returnTo", returnTarget.name()).build();
    }

    @Override
    public void start(Uri request) {
        // A null helper skips the toolbar styling.
        if (customTabs != null) {
            CustomTabsIntent intent = customTabs.newIntentBuilder().setToolbarColor(VoiceStormApp.getAccentColor()).build();
            customTabs.openUrl(activity, intent, request.toString());
        } else {
            CustomTabsHelper.openUrl(request.toString());
        }
    }
}
