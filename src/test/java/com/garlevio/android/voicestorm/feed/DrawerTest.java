/*
 * Helpers that open the navigation drawer and tap its items the way a person would, plus a test
 * that uses them for a signed-in member. openDrawer clicks the toolbar's menu button, drives the
 * slide-in animation by hand and returns the drawer's list once it has rows. tapItem then finds a
 * row by its label resource and clicks it. The test checks the header name, that the help item
 * starts the web screen, and that signing out finishes the screen, ends the session and leads
 * through the main screen to the public feed.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.activity.WebActivity;
import com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /** Opens the drawer as a person does: the menu button at the toolbar's start. */
    public static ListView openDrawer(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.activity_toolbar);
        // The menu button is found among the toolbar's children by its content description; every
        // matching button is clicked, not just the first.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && "Open the menu".contentEquals(child.getContentDescription())) {
                child.performClick();
            }
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the drawer slides in frame by frame: the test host draws none, so its frames are run here
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            // Each pass moves the main looper on by one 16 ms frame and lets the drawer step its
            // scroll. Up to 100 passes give the animation about 1.6 seconds before the assertion
            // below fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView list = activity.findViewById(R.id.profile_community_option_list);
        // The list can still be empty while the drawer is open, so the wait is for an adapter
        // holding at least two rows.
        assertTrue(AppLauncher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        return list;
    }

    /** Taps the drawer's item with that label. */
    static void tapItem(ListView list, int labelRes) {
        ListAdapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            // The lookup relies on the adapter using each row's label string resource id as its
            // item id, and the same id goes to performItemClick as the clicked row's id.
            if (adapter.getItemId(position) == labelRes) {
                // A new row view is built from the adapter instead of taking a child of the list,
                // so the click works even for a row not laid out on screen.
                View row = adapter.getView(position, null, list);
                list.performItemClick(row, position, labelRes);
                return;
            }
        }
        // This is reached only when no row has that id; the message gives the label's text so a
        // failure shows which item was missing.
        throw new AssertionError("no drawer item " + list.getResources().getString(labelRes));
    }

    @Test
    public void drawerShowsTheMemberAndSignOutEndsTheSessionAndReturnsToThePublicFeed() throws Exception {
        Activity activity = SignedIn.launch("sam@acme.example", "member-pass");
        ListView list = openDrawer(activity);
        TextView name = activity.findViewById(R.id.profile_community_header_name);
        assertEquals("Sam Member", name.getText().toString());

        // an item opens its screen: the member help pages in the app's web screen
        tapItem(list, R.string.profile_community_drawer_item_member_help);
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("com.garlevio.android.voicestorm.PostUrl").startsWith("https://support.app-vendor.example/"));

        // The drawer is opened again before the next tap instead of assuming it is still open
        // after the help item.
        list = openDrawer(activity);
        tapItem(list, R.string.profile_community_drawer_item_sign_out);
        assertTrue(AppLauncher.waitFor(activity::isFinishing));
        assertFalse(SessionManager.getInstance().isLoggedIn());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is built from the intent that sign-out started, and its setup decides
        // which screen to start now that there is no session.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // the start without a session: the public feed (its "Sign in" leads to the login screen)
        Intent feed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublicFeedActivity.class.getName(), feed.getComponent().getClassName());
    }
}
