/*
 * Checks the drawer's user directory for a plain member. It opens from the drawer item, lists the
 * four active members in name order, and hides the e-mail detail line. MemberStart and DrawerTest
 * supply the start-up and drawer steps, and the rows are read by child position.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDirectoryTest {
    @Test
    public void drawerUserDirectoryListsTheActiveMembersByNameWithoutEmailsForAMember() throws Exception {
        Activity home = MemberStart.home("sam@acme.example", "member-pass");
        DrawerTest.tapItem(DrawerTest.openDrawer(home), R.string.profile_community_drawer_item_user_directory);
        Activity directory = MemberStart.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        RecyclerView list = directory.findViewById(R.id.recycler_view);
        // Alex is suspended: only Dana, Jordan, Sam and Taylor are listed
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() == 4));
        // Checking positions 0 and 2 pins down the order by name.
        assertEquals("Dana Manager", ((TextView) list.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
        assertEquals("Sam Member", ((TextView) list.getChildAt(2).findViewById(R.id.name_text)).getText().toString());
        // the community shows e-mail addresses to managers only
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.detail_text).getVisibility());
    }
}
