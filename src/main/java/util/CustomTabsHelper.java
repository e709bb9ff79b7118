package util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.garlevio.android.voicestorm.VoiceStormApp;

/**
 * Opens web addresses in a Custom Tab over the app (the browser the member uses).
 */
public class CustomTabsHelper {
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
}
