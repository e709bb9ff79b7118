/*
 * Signs in as a manager, opens the approved-posts screen from the drawer and checks that it lists
 * only the approved submission. Tapping that row's share button must start the share screen for a
 * result, with the post's id as an extra.
 */
package com.garlevio.android.voicestorm.approved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.android.voicestorm.submit.SubmitPostTest;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApprovedPostsTest {
    @Test
    public void drawerApprovedPostsListsTheManagersApprovedSubmissionsAndSharesOne() throws Exception {
        Activity home = SubmitPostTest.signedInHome("dana@acme.example", "manager-pass");
        Drawer.tapItem(home, R.string.profile_community_drawer_item_approved_posts);
        ApprovedPostActivity approved = Drawer.nextScreen(ApprovedPostActivity.class);

        RecyclerView list = approved.findViewById(R.id.approved_post_recycler);
        // Waits for exactly one row; a second row would mean a pending submission was listed too.
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() == 1));
        View row = list.getChildAt(0);
        // the approved submission, not the one still waiting for approval
        assertTrue(hasText(row, "Acme Rocket 2 launches"));
        // Searched over the whole list rather than the single row.
        assertTrue(!hasText(list, "Our stand at the trade fair"));

        row.findViewById(R.id.share_overview_share_button).performClick();
        // The share button starts the next screen for a result, so that is where its intent is
        // read.
        Intent share = shadowOf(approved).getNextStartedActivityForResult().intent;
        assertEquals("com.garlevio.android.voicestorm.sharepost.SharePostActivity", share.getComponent().getClassName());
        assertEquals("1002", share.getStringExtra("com.garlevio.android.voicestorm.PostId"));
    }

    /**
     * Searches the view and its children depth-first for a TextView whose text equals the given
     * string exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
