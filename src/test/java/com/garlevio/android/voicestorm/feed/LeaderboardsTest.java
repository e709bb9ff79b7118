/*
 * Opens the leaderboards screen from the drawer and checks that its single board summary shows the
 * member's rank. Tapping the board must open its ranking, with the member's rank in the title and
 * four members listed by points. Each screen the app starts is created with MemberStart.open,
 * because the started intents are only recorded.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {
    @Test
    public void drawerLeaderboardsListTheMembersRankAndATapShowsTheBoardsRanks() throws Exception {
        Activity home = MemberStart.home("sam@acme.example", "member-pass");
        DrawerTest.tapItem(DrawerTest.openDrawer(home), R.string.profile_community_drawer_item_leaderboards);
        Activity boards = MemberStart.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ViewGroup table = boards.findViewById(R.id.all_leaderboards_table);
        // The table fills after the boards load, so one row is awaited before its title and rank
        // are read by id.
        assertTrue(AppLauncher.waitFor(() -> table.getChildCount() == 1));
        assertEquals("Top sharers", ((TextView) table.findViewById(R.id.leaderboard_summary_title)).getText().toString());
        // Dana has 320 points, Sam 45: Sam is second
        assertEquals("#2", ((TextView) table.findViewById(R.id.leaderboard_summary_rank)).getText().toString());

        table.getChildAt(0).performClick();
        Activity ranks = MemberStart.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView title = ranks.findViewById(R.id.leaderboard_title);
        // The title arrives after the ranks load. This only waits; the next line makes the check.
        AppLauncher.waitFor(() -> "You are ranked #2".contentEquals(title.getText()));
        assertEquals("You are ranked #2", title.getText().toString());
        RecyclerView list = ranks.findViewById(R.id.recycler_view);
        // Dana, Sam, Jordan (12 points) and Taylor (none)
        assertTrue(AppLauncher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        // Rows are read by index from the laid-out children: row 0 is the top scorer and row 1 the
        // member with 45 points.
        assertEquals("Dana Manager", ((TextView) list.getChildAt(0).findViewById(R.id.leaderboard_username)).getText().toString());
        assertEquals("45 points", ((TextView) list.getChildAt(1).findViewById(R.id.leaderboard_points)).getText().toString());
    }
}
