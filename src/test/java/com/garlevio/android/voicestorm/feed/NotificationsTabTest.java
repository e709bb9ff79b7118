package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTabTest {
    /** Taps the tab with that label, as a person does. */
    static void openTab(Activity activity, String label) {
        TabLayout tabs = activity.findViewById(R.id.activity_tabs);
        assertTrue(AppLauncher.waitFor(() -> HomeActivityTest.tabLabels(activity).contains(label)));
        tabs.getTabAt(HomeActivityTest.tabLabels(activity).indexOf(label)).view.performClick();
    }

    @Test
    public void notificationsListShowsTheMembersNotificationsAndATapMarksReadAndOpensItsBroadcast() throws Exception {
        Activity activity = SignedIn.launch("sam@acme.example", "member-pass");
        openTab(activity, "Notifications");
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.notification_list) != null));
        RecyclerView list = activity.findViewById(R.id.notification_list);
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() == 2));
        View broadcast = list.getChildAt(0);
        assertEquals("Office closed on Friday", ((TextView) broadcast.findViewById(R.id.notification_item_text)).getText().toString());
        assertEquals(View.VISIBLE, broadcast.findViewById(R.id.notification_item_unread).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.notification_item_unread).getVisibility());

        broadcast.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlevio.android.voicestorm.broadcast.ViewBroadcastDetailActivity", opened.getComponent().getClassName());
        assertEquals(301L, opened.getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0));
        // marked read on the platform: the badge goes, and the row is no longer marked
        TextView badge = HomeActivityTest.badgeOf(activity, R.string.navigation_item_notifications);
        assertTrue(AppLauncher.waitFor(() -> badge.getVisibility() == View.GONE));
        assertTrue(AppLauncher.waitFor(() -> list.getChildAt(0).findViewById(R.id.notification_item_unread).getVisibility() == View.INVISIBLE));
    }
}
