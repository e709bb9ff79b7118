/*
 * Checks that a signed-in member with an unread broadcast starts on the tab home with four tabs
 * and a notification badge showing the unread count. tabLabels reads the title in each tab's
 * custom view, and badgeOf finds the badge inside the view whose id is a label's string resource.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    static List<String> tabLabels(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.activity_tabs);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.nav_item_title)).getText().toString());
        }
        return labels;
    }

    static TextView badgeOf(Activity activity, int labelRes) {
        // This relies on each tab view taking its label's string resource id as its view id, so
        // the same R.string value finds the tab.
        return activity.findViewById(labelRes).findViewById(R.id.nav_item_badge);
    }

    @Test
    public void signedInMemberLandsOnTheTabHomeWithItsTabsAndTheNotificationBadge() throws Exception {
        SignedIn.signIn("sam@acme.example", "member-pass");
        SignedIn.broadcastTo(2, "Parking closed on Monday");
        // The count is read after the broadcast, so the expected badge includes it.
        int unread = SignedIn.unreadCount();
        Activity activity = AppLauncher.launch();
        assertTrue(String.valueOf(activity), activity instanceof HomeActivity);
        // the community has a mobile home page and enables messages
        assertTrue(AppLauncher.waitFor(() -> tabLabels(activity).size() == 4));
        assertEquals(List.of("Home", "Feed", "Notifications", "Messages"), tabLabels(activity));
        // the badge counts the member's unread notifications
        TextView badge = badgeOf(activity, R.string.navigation_item_notifications);
        // (a count fetched for an earlier screen may show first)
        assertTrue(AppLauncher.waitFor(() -> badge.getVisibility() == View.VISIBLE
                && String.valueOf(unread).contentEquals(badge.getText())));
    }
}
