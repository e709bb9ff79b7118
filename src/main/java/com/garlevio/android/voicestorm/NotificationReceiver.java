/*
 * Passes a notification id through a local broadcast. sendNotificationBroadcast posts it under
 * ACTION, the action VoiceStormApp registers this receiver for. onReceive then opens the broadcast
 * popup activity with the intent's extras, once the app has a started activity.
 */
package com.garlevio.android.voicestorm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garlevio.android.voicestorm.activity.ActivityNavigator;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Built from the class name, so the action string is specific to this receiver.
     */
    public static final String ACTION = ("INTENT.ACTION_" + NotificationReceiver.class.getName());

    private static void showPopup(Context context, Intent intent) {
        // The new-task flag allows the start from a non-activity context such as the one a
        // receiver is given.
        ActivityNavigator.start(context, ActivityNavigator.ActivityTarget.BroadcastPopup, intent.getExtras(), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void sendNotificationBroadcast(Context context, long notificationId) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("com.garlevio.android.voicestorm.NotificationId", notificationId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Defers showing the popup until an activity is in the foreground.
    @Override
    public void onReceive(Context context, Intent intent) {
        final Context receivedContext = context;
        final Intent receivedIntent = intent;
        VoiceStormApp.getInstance().runWhenReady(new Runnable() {
            @Override
            public void run() {
                NotificationReceiver.showPopup(receivedContext, receivedIntent);
            }
        });
    }
}
