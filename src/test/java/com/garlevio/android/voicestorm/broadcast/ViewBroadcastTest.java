/*
 * Covers a member viewing a broadcast. One test opens the urgent broadcast from the Notifications
 * tab, acknowledges it through the confirmation dialog, and checks as Dana that the report counts
 * one confirmation. The other opens a broadcast id the platform errors on, destroys the screen
 * before the reply, and waits so the late reply arrives while the app still runs. After each test,
 * broadcast 301 is reset to unacknowledged for user 2 and the post cache is cleared, so the next
 * test sees it unread. The Notifications-tab helper is reused by the other broadcast tests.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.garlevio.android.voicestorm.feed.NotificationsTabTest;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ViewBroadcastTest {
    /** Opens the tab home's Notifications tab: answers its list. */
    static RecyclerView openNotifications(Activity home) {
        TabLayout tabs = home.findViewById(R.id.activity_tabs);
        // The tab home is expected to have exactly four tabs once built.
        assertTrue(AppLauncher.waitFor(() -> tabs.getTabCount() == 4));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab labels live in each tab's custom view, so the title is read from there rather
            // than from the tab text.
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.nav_item_title);
            if ("Notifications".contentEquals(label.getText())) {
                // The loop does not stop at the match. If no tab is labelled Notifications,
                // nothing is clicked and the wait below fails.
                tabs.getTabAt(i).view.performClick();
            }
        }
        assertTrue(AppLauncher.waitFor(() -> home.findViewById(R.id.notification_list) != null));
        return home.findViewById(R.id.notification_list);
    }

    @After
    public void unacknowledge() {
        // the stand-in and the app's cache are shared by the run's tests: Sam's urgent broadcast is
        // unacknowledged again, and the app forgets it as a sign-out does
        AppLauncher.standIn().unacknowledge(301, 2);
        PostRepository.clear();
    }

    @Test
    public void aMemberOpensAnUrgentBroadcastFromTheNotificationsAndAcknowledgesIt() throws Exception {
        Activity home = ComposeBroadcastTest.signedInHome("sam@acme.example", "member-pass");
        RecyclerView list = openNotifications(home);
        assertTrue(AppLauncher.waitFor(() -> NotificationsTabTest.rowWith(list, "Office closed on Friday") != null));
        NotificationsTabTest.rowWith(list, "Office closed on Friday").performClick();
        ViewBroadcastDetailActivity detail = Drawer.nextScreen(ViewBroadcastDetailActivity.class);

        // the broadcast: its headline, message and sender; acknowledging is asked for
        assertTrue(AppLauncher.waitFor(() -> detail.findViewById(R.id.broadcast_title) != null
                && "Office closed on Friday".contentEquals(((TextView) detail.findViewById(R.id.broadcast_title)).getText())));
        assertTrue(((TextView) detail.findViewById(R.id.broadcast_body)).getText().toString().contains("closed this Friday for maintenance"));
        assertEquals("Dana Manager", ((TextView) detail.findViewById(R.id.broadcast_sender_name)).getText().toString());
        TextView cta = detail.findViewById(R.id.broadcast_cta);
        assertEquals(View.VISIBLE, cta.getVisibility());
        assertEquals("Acknowledge", cta.getText().toString());

        cta.performClick();
        // The Acknowledge button asks for confirmation, and the positive button confirms.
        ComposeBroadcastTest.press(DialogInterface.BUTTON_POSITIVE);
        TextView done = detail.findViewById(R.id.broadcast_action_complete_text);
        // The confirmation text starts with "Acknowledged on" followed by the time, so only its
        // prefix is compared.
        assertTrue(AppLauncher.waitFor(() -> done.getVisibility() == View.VISIBLE && done.getText().toString().startsWith("Acknowledged on")));
        assertEquals(View.GONE, cta.getVisibility());

        // the sender's report counts the acknowledgement
        SessionManager.getInstance().setToken(ApiClient.login("dana@acme.example", "manager-pass").result.token);
        // Switches the session to Dana, because the manager's report is fetched as the sender.
        // Sam's acknowledgement makes readConfirmations 1.
        assertEquals(1, ApiClient.getManagerBroadcast(301).result.stats.readConfirmations);
    }

    @Test
    public void aBroadcastWhoseFetchFailsAfterTheMemberLeftItsScreenLeavesTheAppRunning() throws Exception {
        Activity home = ComposeBroadcastTest.signedInHome("sam@acme.example", "member-pass");
        // a broadcast that is gone: the platform answers its fetch with an error, after the member
        // has left its screen
        ActivityNavigator.start(home, ActivityNavigator.ActivityTarget.ViewBroadcastDetail,
                BundleBuilder.create().putLong("com.garlevio.android.voicestorm.BroadcastId", 999).build());
        // ActivityNavigator only starts the screen, so the intent is taken from the application's
        // queue and built by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity is destroyed straight after start, before the fetch for id 999 can answer.
        Robolectric.buildActivity(ViewBroadcastDetailActivity.class, next).create().start().destroy();
        // Two seconds, in nanoseconds. The wait only passes time, so the error reply lands while
        // the test runs and would surface any crash from handling it on a destroyed screen.
        long answered = System.nanoTime() + 2_000_000_000L;
        assertTrue(AppLauncher.waitFor(() -> System.nanoTime() > answered));
    }
}
