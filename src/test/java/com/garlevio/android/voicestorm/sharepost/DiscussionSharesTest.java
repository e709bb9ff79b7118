package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.discussions.DiscussionsShareFragment;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiClient;

/**
 * A post's discussion, on its shares tab: the share box opens the share screen for that post.
 * The post screen that opens the discussion is not in the build yet, so the discussion is started
 * the way it does (ViewDiscussionsActivity.start).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionSharesTest {
    @Test
    public void theSharesTabsShareBoxOpensTheShareScreenForThePost() throws Exception {
        Activity home = Drawer.signedInHome();
        PostRepository.putPost(ApiClient.getPost("1001", 0, null).result);
        ViewDiscussionsActivity.start(home, "1001", DiscussionsShareFragment.class.getName());
        ViewDiscussionsActivity discussion = Drawer.nextScreen(ViewDiscussionsActivity.class);

        assertTrue(AppLauncher.waitFor(() -> discussion.findViewById(R.id.fragment_view_discussion_share_checkbox) != null));
        View shareBox = discussion.findViewById(R.id.fragment_view_discussion_share_checkbox);
        shareBox.performClick();
        SharePostActivity share = Drawer.nextScreen(SharePostActivity.class);
        assertTrue(AppLauncher.waitFor(() -> share.findViewById(R.id.share_post_preview_title) != null));
        assertEquals("Quarterly results are in", ((TextView) share.findViewById(R.id.share_post_preview_title)).getText().toString());
    }
}
