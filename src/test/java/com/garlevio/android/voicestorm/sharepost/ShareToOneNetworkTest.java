package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.google.android.material.tabs.TabLayout;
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
        TabLayout tabs = home.findViewById(R.id.activity_tabs);
        assertTrue(AppLauncher.waitFor(() -> tab(tabs, "Feed") != null));
        tab(tabs, "Feed").view.performClick();
        assertTrue(AppLauncher.waitFor(() -> home.findViewById(R.id.feed_list) != null));
        RecyclerView list = home.findViewById(R.id.feed_list);
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Travel policy 2027") != null));

        postWith(list, "Travel policy 2027").findViewById(R.id.share_twitter_button).performClick();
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

    private static TabLayout.Tab tab(TabLayout tabs, String label) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View custom = tabs.getTabAt(i).getCustomView();
            if (custom != null && label.contentEquals(((TextView) custom.findViewById(R.id.nav_item_title)).getText())) {
                return tabs.getTabAt(i);
            }
        }
        return null;
    }

    /** The feed's row of the post with that title, scrolled into view as a person would; or null. */
    private static View postWith(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView titleView = row == null ? null : row.itemView.findViewById(R.id.post_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return row.itemView;
            }
        }
        return null;
    }
}
