package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import api.ApiClient;
import api.SessionManager;

/**
 * The feed's share bar: a tap on one network (X (Twitter)) opens the share screen for that
 * network's channels only (ShareViewFragment), with the post's short suggested text.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToOneNetworkTest {
    @Test
    public void theShareBarsTwitterButtonSharesThePostToTheMembersTwitterChannel() throws Exception {
        Activity home = Drawer.signedInHome();
        // the share makes X (Twitter) the member's default channel: their defaults are put back at the end
        List<Long> defaults = SessionManager.getInstance().getCurrentUser().defaultChannelIds;
        RecyclerView list = FeedTabTest.openFeed(home);
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(list, "Travel policy 2027") != null));

        FeedTabTest.postWith(list, "Travel policy 2027").findViewById(R.id.share_twitter_button).performClick();
        SharePostActivity share = Drawer.nextScreen(SharePostActivity.class);
        assertTrue(AppLauncher.waitFor(() -> share.findViewById(R.id.twitter_comment_text) != null));

        // only the X (Twitter) channel is chosen (its chip, then the add-channel row); its text is the short suggestion
        ViewGroup chips = share.findViewById(R.id.share_channels_list);
        assertEquals(2, chips.getChildCount());
        assertEquals("@sam_member", ((TextView) chips.getChildAt(0).findViewById(R.id.channel_item_name)).getText().toString());
        EditText text = share.findViewById(R.id.twitter_comment_text);
        assertEquals(View.VISIBLE, share.findViewById(R.id.twitter_comment_container).getVisibility());
        assertEquals("Travel policy 2027", text.getText().toString());

        share.findViewById(R.id.share_button).performClick();
        assertTrue(AppLauncher.waitFor(() -> SharePostTest.sheet(share) != null));
        SharePostTest.tapText(SharePostTest.sheet(share).requireView(), share.getString(R.string.schedule_share_now));

        // the platform has the member's share; the screen closes with the app's message
        assertTrue(AppLauncher.waitFor(share::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals(share.getString(R.string.share_success),
                shadowOf(share).getResultIntent().getStringExtra("BUNDLE_SHARE_SUCCESS_MESSAGE"));
        boolean shared = false;
        for (DsApiUserOverview user : ApiClient.getPostUsersShared("1006", null, 10).result.users) {
            shared |= "Sam Member".equals(user.displayName);
        }
        assertTrue(shared);
        assertTrue(PostRepository.getPost("1006").isSharedByUser);
        ApiClient.postUserDefaultSharingChannels(SessionManager.getInstance().getUserId(), defaults);
    }

    /** A post with no suggested texts (Desk moves next week) opens the share screen for X (Twitter) too. */
    @Test
    public void aPostWithoutSuggestedTextsOpensItsShareScreen() throws Exception {
        Activity home = Drawer.signedInHome();
        RecyclerView list = FeedTabTest.openFeed(home);
        FeedTabTest.pickCategory(home, "Team updates");
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(list, "Desk moves next week") != null));

        FeedTabTest.postWith(list, "Desk moves next week").findViewById(R.id.share_twitter_button).performClick();
        SharePostActivity share = Drawer.nextScreen(SharePostActivity.class);
        assertTrue(AppLauncher.waitFor(() -> share.findViewById(R.id.twitter_comment_text) != null));
        assertEquals(View.VISIBLE, share.findViewById(R.id.twitter_comment_container).getVisibility());
        FeedTabTest.backToTheLandingCategory(home, list);
    }
}
