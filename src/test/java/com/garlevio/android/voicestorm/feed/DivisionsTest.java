/*
 * Signs a member in, opens the divisions screen from the drawer and checks that it lists two
 * divisions with the member's own one checked and named in the title. Checking a second division
 * must update the title and be saved on the platform. A finally block then sets the member's
 * divisions back to one, so later tests in the same process start from the same state.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlevio.android.voicestorm.DivisionsActivity;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import api.ApiClient;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class DivisionsTest {
    @Test
    public void drawerDivisionsListsTheCommunitysDivisionsWithTheMembersChecked() throws Exception {
        Activity home = MemberStart.home("sam@acme.example", "member-pass");
        DrawerTest.tapItem(DrawerTest.openDrawer(home), R.string.profile_community_drawer_item_divisions);
        // The drawer tap only records a started intent, since Robolectric launches nothing by
        // itself, so MemberStart.open builds the activity the intent names.
        Activity divisions = MemberStart.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(divisions instanceof DivisionsActivity);

        DivisionsView view = divisions.findViewById(R.id.divisions_view);
        // The checkboxes appear once the divisions load, so the test waits for exactly two
        // children before reading them by index.
        assertTrue(AppLauncher.waitFor(() -> view.getChildCount() == 2));
        assertEquals("Choose the divisions to reach", ((TextView) divisions.findViewById(R.id.divisions_prompt)).getText().toString());
        CheckBox engineering = (CheckBox) view.getChildAt(0);
        CheckBox sales = (CheckBox) view.getChildAt(1);
        assertEquals("Engineering", engineering.getText().toString());
        assertEquals("Sales", sales.getText().toString());
        // Sam is in Engineering
        assertTrue(engineering.isChecked());
        assertFalse(sales.isChecked());
        TextView title = divisions.findViewById(R.id.divisions_title);
        assertEquals("Your divisions: Engineering", title.getText().toString());

        try {
            sales.performClick();
            // After the click the title must list both checked divisions in the list's order,
            // separated by a comma.
            assertTrue(AppLauncher.waitFor(() -> "Your divisions: Engineering, Sales".contentEquals(title.getText())));
            // the choice is saved on the platform
            assertTrue(AppLauncher.waitFor(() -> ApiClient.getUser(0).result.divisions.size() == 2));
        } finally {
            // This runs even when an assertion fails, so the added division never carries into
            // later tests; the list passed holds a single division id.
            ApiClient.updateProfile(SessionManager.getInstance().getUserId(), null, null, Collections.singletonList(21L));
        }
    }
}
