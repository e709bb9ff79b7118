/*
 * Checks the Notifications tab. A broadcast sent to the member shows as an unread row, and a read
 * comment reply shows without the marker. Tapping the broadcast opens its detail screen, marks it
 * read on the backend, and clears the badge count and the row marker. openTab and rowWith are
 * package-level helpers: they find a tab by its label through HomeActivityTest.tabLabels, and find
 * a row by its text by scrolling the RecyclerView.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
        // Waits for the label first because the tabs are filled in after launch. indexOf then
        // relies on tabLabels listing the labels in the TabLayout's own order.
        assertTrue(AppLauncher.waitFor(() -> HomeActivityTest.tabLabels(activity).contains(label)));
        tabs.getTabAt(HomeActivityTest.tabLabels(activity).indexOf(label)).view.performClick();
    }

    /** The list's row that shows the text, scrolled into view as a person would; or null. */
    public static View rowWith(RecyclerView list, String text) {
        // The adapter is read again on every pass. The loop therefore ends at once while the list
        // has no adapter, and follows the item count if it changes between scrolls.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Only rows that are laid out have a ViewHolder. Scrolling to each position and idling
            // the main looper binds that row, so findViewHolderForAdapterPosition can return it.
            // For example, item 12 in a list that shows 8 rows has no holder until it is scrolled
            // to.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // contentEquals compares against the label's CharSequence, which need not be a String.
            if (row != null && text.contentEquals(((TextView) row.itemView.findViewById(R.id.notification_item_text)).getText())) {
                return row.itemView;
            }
        }
        return null;
    }

    @Test
    public void notificationsListShowsTheMembersNotificationsAndATapMarksReadAndOpensItsBroadcast() throws Exception {
        SignedIn.signIn("sam@acme.example", "member-pass");
        long broadcastId = SignedIn.broadcastTo(2, "Canteen closed at noon");
        // Counted after the broadcast, so it already includes the new notification.
        int unread = SignedIn.unreadCount();
        Activity activity = AppLauncher.launch();
        openTab(activity, "Notifications");
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.notification_list) != null));
        RecyclerView list = activity.findViewById(R.id.notification_list);
        assertTrue(AppLauncher.waitFor(() -> rowWith(list, "Canteen closed at noon") != null));
        // a comment reply the member has read is listed too, not marked
        View reply = rowWith(list, "Dana Manager replied to your comment");
        assertEquals(View.INVISIBLE, reply.findViewById(R.id.notification_item_unread).getVisibility());
        View broadcast = rowWith(list, "Canteen closed at noon");
        assertEquals(View.VISIBLE, broadcast.findViewById(R.id.notification_item_unread).getVisibility());

        // the app has counted the unread ones as the platform does before the tap
        assertTrue(AppLauncher.waitFor(() -> com.garlevio.android.voicestorm.PostRepository.getUnreadNotificationCount() == unread));
        broadcast.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlevio.android.voicestorm.broadcast.ViewBroadcastDetailActivity", opened.getComponent().getClassName());
        assertEquals(broadcastId, opened.getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0));
        // marked read on the platform and here: one fewer unread, and the row no longer marked
        assertTrue(AppLauncher.waitFor(() -> SignedIn.unreadCount() == unread - 1));
        TextView badge = HomeActivityTest.badgeOf(activity, R.string.navigation_item_notifications);
        // The badge has two forms: hidden when nothing is unread, otherwise showing the number.
        // With unread at 3, this waits for the text "2"; with unread at 1, it waits for GONE.
        assertTrue(AppLauncher.waitFor(() -> unread - 1 == 0 ? badge.getVisibility() == View.GONE
                : String.valueOf(unread - 1).contentEquals(badge.getText())));
        assertTrue(AppLauncher.waitFor(() -> rowWith(list, "Canteen closed at noon").findViewById(R.id.notification_item_unread).getVisibility() == View.INVISIBLE));
    }
}
