/*
 * Checks push handling through DsApiFcmListenerService, created by Robolectric. The first test
 * registers a device token and has a broadcast create a notification on the backend. It then feeds
 * the service a message carrying that notification's id and follows the posted notification's tap
 * intent to a new HomeActivity on the Notifications tab, checking the badge refresh on the way.
 * The second test posts two pushes of different types and checks that the second one's tap intent
 * carries only its own post id.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import api.ApiClient;
import push.TokenRegistrar;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void aPushBecomesANotificationThatOpensTheAppAtItsTabAfterRefreshingTheBadge() throws Exception {
        Activity home = SignedIn.launch("sam@acme.example", "member-pass");
        TextView badge = HomeActivityTest.badgeOf(home, R.string.navigation_item_notifications);
        // The badge shows empty text when nothing is unread, otherwise the count: 0 unread expects
        // "", 3 unread expects "3".
        String before = SignedIn.unreadCount() == 0 ? "" : String.valueOf(SignedIn.unreadCount());
        assertTrue(AppLauncher.waitFor(() -> before.contentEquals(badge.getText())));
        // setupService creates the service and runs its onCreate, so the test can call its
        // callbacks directly, as the messaging library would.
        DsApiFcmListenerService service = Robolectric.setupService(DsApiFcmListenerService.class);

        // the messaging service hands over the device's token: it is registered for the member
        service.onNewToken("device-token-1");
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(AppLauncher.waitFor(() -> TokenRegistrar.isRegistered(app)));

        // a manager's broadcast reaches the member; then its push arrives
        long broadcastId = SignedIn.broadcastTo(2, "Fire drill at three");
        // Read after the broadcast, so it is the badge text expected once the app refreshes.
        String after = String.valueOf(SignedIn.unreadCount());
        // Stays 0 if none of the member's notifications refers to this broadcast. If several do,
        // the last match wins, and the first of its ids is used.
        long notificationId = 0;
        for (DsApiUserNotification n : ApiClient.getNotifications(null, null).result.notifications) {
            if (n.broadcast != null && n.broadcast.broadcastId == broadcastId) {
                notificationId = n.notificationIds.get(0);
            }
        }
        // The payload is a JSON string under the "data" key. Its appNotifyId is the backend
        // notification id, and the lookup below expects the posted notification to carry that same
        // id.
        service.onMessageReceived(new RemoteMessage(Map.of("data", "{\"type\":\"Broadcast\",\"sId\":\"1001\","
                + "\"title\":\"Fire drill at three\",\"appNotifyId\":\"" + notificationId + "\"}")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification((int) notificationId);
        assertNotNull(posted);
        assertEquals("Fire drill at three", shadowOf(posted).getContentText().toString());
        // the app refreshed the member's state: the badge counts the new notification
        assertTrue(AppLauncher.waitFor(() -> after.contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE));

        // a tap opens the app at the Notifications tab, where the pushed notification shows
        SignedIn.follow(shadowOf(posted.contentIntent).getSavedIntent());
        Activity opened = null;
        // If more than one new HomeActivity is live, the last one in getActivities order is taken.
        for (Activity live : HelperActivity.getActivities()) {
            if (live instanceof HomeActivity && live != home) {
                opened = live;
            }
        }
        assertNotNull(opened);
        Activity tabHome = opened;
        TabLayout tabs = tabHome.findViewById(R.id.activity_tabs);
        // Four tabs show that the signed-in layout is built; only then is the selected position
        // meaningful.
        assertTrue(AppLauncher.waitFor(() -> HomeActivityTest.tabLabels(tabHome).size() == 4));
        assertEquals("Notifications", HomeActivityTest.tabLabels(tabHome).get(tabs.getSelectedTabPosition()));
    }

    @Test
    public void aPostPushTappedAfterAConversationPushOpensThePostOnly() throws Exception {
        SignedIn.signIn("sam@acme.example", "member-pass");
        DsApiFcmListenerService service = Robolectric.setupService(DsApiFcmListenerService.class);
        // Two pushes in a row with different notify ids, 901 and 902. The first is checked as
        // still posted, so the second push added a notification rather than replacing it.
        service.onMessageReceived(new RemoteMessage(Map.of("data",
                "{\"type\":\"Conversation\",\"conversationId\":\"c-100\",\"title\":\"Hi\",\"appNotifyId\":\"901\"}")));
        service.onMessageReceived(new RemoteMessage(Map.of("data",
                "{\"type\":\"Article\",\"articleId\":\"1001\",\"title\":\"New post\",\"appNotifyId\":\"902\"}")));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(901));
        // the post push's tap carries its own post, not the earlier push's conversation
        Intent tap = shadowOf(shadowOf(notifications).getNotification(902).contentIntent).getSavedIntent();
        assertEquals("1001", tap.getStringExtra("com.garlevio.android.voicestorm.PostId"));
        // The post push must not inherit the conversation extra from the earlier push.
        assertFalse(tap.hasExtra("com.garlevio.android.voicestorm.ConversationId"));
        Activity opened = SignedIn.follow(tap);
        assertTrue(AppLauncher.waitFor(() -> HomeActivityTest.tabLabels(opened).size() == 4));
        assertEquals("Notifications", HomeActivityTest.tabLabels(opened)
                .get(((TabLayout) opened.findViewById(R.id.activity_tabs)).getSelectedTabPosition()));
    }
}
