package util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.garlevio.android.voicestorm.VoiceStormApp;

/**
 * Opens web addresses in a Custom Tab over the app (the browser the member uses). A screen that
 * opens several binds to the browser's Custom Tabs service first (warmed up, one session).
 */
public class CustomTabsHelper {
    @Nullable
    private final CustomTabsCallback callback;
    @Nullable
    private CustomTabsSession session;
    @Nullable
    private CustomTabsServiceConnection connection;

    /** What a helper is made with: the callback of its Custom Tabs session. */
    public static class Builder {
        @Nullable
        private CustomTabsCallback callback;

        public Builder setCallback(@Nullable CustomTabsCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /** A null builder gives a session without a callback. */
    public CustomTabsHelper(@Nullable Builder builder) {
        this.callback = builder != null ? builder.callback : null;
    }

    /** Opens the address; nothing happens when no app on the device can show it. */
    public static void openUrl(String url) {
        CustomTabsIntent tab = new CustomTabsIntent.Builder().build();
        tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            tab.launchUrl(VoiceStormApp.getInstance(), Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            // no browser on the device
        }
    }

    /** Binds to the device browser's Custom Tabs service; false when there is none. */
    public boolean bindService(Context context) {
        String packageName = findBrowserPackage(context);
        if (packageName == null) {
            return false;
        }
        CustomTabsServiceConnection serviceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0);
                session = client.newSession(callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                session = null;
            }
        };
        boolean bound = CustomTabsClient.bindCustomTabsService(context, packageName, serviceConnection);
        if (bound) {
            connection = serviceConnection;
        }
        return bound;
    }

    /** The browser whose Custom Tabs service to bind: the device's default one that has it, or null. */
    @Nullable
    public String findBrowserPackage(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }

    public void unbindService(Context context) {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
            session = null;
        }
    }

    /** A Custom Tab in the bound session (when there is one). */
    public CustomTabsIntent.Builder newIntentBuilder() {
        return session != null ? new CustomTabsIntent.Builder(session) : new CustomTabsIntent.Builder();
    }

    /** Opens the address in the tab; nothing happens when no app on the device can show it. */
    public void openUrl(Context context, CustomTabsIntent tab, String url) {
        try {
            tab.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            // no browser on the device
        }
    }
}
