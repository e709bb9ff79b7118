/*
 * Checks that an urgent broadcast's push pops up a dialog whose call to action opens the broadcast
 * to acknowledge. A notification with id 401 goes through the app's receiver, and idling the main
 * looper lets it start the popup activity. The test builds the popup from that intent, checks the
 * dialog's headline and button, then taps the button. The started detail intent must name
 * broadcast 301 and carry notification 401. The local-broadcast helper must run before sending, or
 * the push may go to a manager bound to another test's application.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garlevio.android.voicestorm.NotificationReceiver;
import com.garlevio.android.voicestorm.discussions.CommentLikesTest;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UrgentBroadcastPopupTest {
    /**
     * LocalBroadcastManager keeps one instance per process, made with the first application. In
     * the tests' shared sandbox that may be an earlier test's application, whose looper is gone:
     * then a fresh manager takes this application's receiver, as VoiceStormApp.onCreate registers it.
     */
    static void freshLocalBroadcasts() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // mAppContext and mInstance are private fields of LocalBroadcastManager, so reflection is
        // the only way to read them and reset them.
        java.lang.reflect.Field context = LocalBroadcastManager.class.getDeclaredField("mAppContext");
        context.setAccessible(true);
        // The singleton is kept when it already belongs to this application. Otherwise it is
        // dropped, so getInstance builds a new one around the current application.
        if (context.get(LocalBroadcastManager.getInstance(app)) != app) {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            // The new manager starts with no receivers, so the notification receiver is registered
            // for its action again.
            LocalBroadcastManager.getInstance(app).registerReceiver(new NotificationReceiver(), new IntentFilter(NotificationReceiver.ACTION));
        }
    }

    @Test
    public void anUrgentBroadcastArrivingPopsUpAndItsCallToActionOpensTheBroadcastToAcknowledge() throws Exception {
        CommentLikesTest.signedIn("sam@acme.example", "member-pass");
        // Clears activities started during sign-in, so the next started activity is the popup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        freshLocalBroadcasts();
        // The push for the urgent broadcast reaches the app's receiver.
        NotificationReceiver.sendNotificationBroadcast(RuntimeEnvironment.getApplication(), 401L);
        // Runs the main looper's pending work, which delivers the local broadcast and lets the
        // receiver start the popup.
        shadowOf(Looper.getMainLooper()).idle();
        Intent popupIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BroadcastPopupActivity.class.getName(), popupIntent.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(BroadcastPopupActivity.class, popupIntent).setup().get();

        // The popup shows its content in a dialog, so its views are looked up on the dialog rather
        // than the activity.
        assertTrue(AppLauncher.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView headline = dialog.findViewById(R.id.broadcast_popup_headline);
        assertTrue(headline.getText().toString().contains("Office closed on Friday"));
        Button cta = dialog.findViewById(R.id.call_to_action);
        assertEquals("Read and acknowledge", cta.getText().toString());

        cta.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.garlevio.android.voicestorm.broadcast.ViewBroadcastDetailActivity", detail.getComponent().getClassName());
        // Notification 401 refers to broadcast 301. The detail intent needs both ids, each read
        // with a default of 0 when missing.
        assertEquals(301L, detail.getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0));
        assertEquals(401L, detail.getLongExtra("com.garlevio.android.voicestorm.NotificationId", 0));
    }
}
