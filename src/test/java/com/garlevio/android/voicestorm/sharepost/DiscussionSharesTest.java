/*
 * Uses FeedTabTest's helpers on a signed-in home to find a post row by its text. Drawer.nextScreen
 * builds each screen a tap starts: first the discussion, then the share screen, whose preview
 * title must be that post's.
 */
package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity;
import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A post's discussion, opened from its feed row, on its shares tab: the share box opens the share
 * screen for that post.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionSharesTest {
    @Test
    public void theSharesTabsShareBoxOpensTheShareScreenForThePost() throws Exception {
        RecyclerView feed = FeedTabTest.openFeed(Drawer.signedInHome());
        // The feed fills after launch, so the test waits until postWith finds the post.
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(feed, "Quarterly results are in") != null));
        FeedTabTest.postWith(feed, "Quarterly results are in").findViewById(R.id.discussion_view_comment_check_box).performClick();
        ViewDiscussionsActivity discussion = Drawer.nextScreen(ViewDiscussionsActivity.class);
        // the tabs are likes, comments, shares: the last one
        TabLayout tabs = discussion.findViewById(R.id.activity_tabs);
        assertTrue(AppLauncher.waitFor(() -> tabs.getTabCount() == 3));
        // Index 2 is the third tab; the tab's own view is clicked, as a tap would select it.
        tabs.getTabAt(2).view.performClick();

        // The shares tab's fragment is added after the tab switch, so the test waits for its share
        // box.
        assertTrue(AppLauncher.waitFor(() -> discussion.findViewById(R.id.fragment_view_discussion_share_checkbox) != null));
        View shareBox = discussion.findViewById(R.id.fragment_view_discussion_share_checkbox);
        shareBox.performClick();
        SharePostActivity share = Drawer.nextScreen(SharePostActivity.class);
        assertTrue(AppLauncher.waitFor(() -> share.findViewById(R.id.share_post_preview_title) != null));
        assertEquals("Quarterly results are in", ((TextView) share.findViewById(R.id.share_post_preview_title)).getText().toString());
    }
}
