package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.channel.ChannelsActivity;
import com.garlevio.android.voicestorm.customviews.BottomSheetFragment;
import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;

/** Sharing a post to the member's channels, from the share button of its row in the feed. */
@RunWith(RobolectricTestRunner.class)
public class SharePostTest {
    /** The tap on the share button of the post's feed row, in that category; answers the share screen it opens. */
    private static SharePostActivity shareFrom(Activity home, String category, String title) {
        RecyclerView feed = FeedTabTest.openFeed(home);
        FeedTabTest.pickCategory(home, category);
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(feed, title) != null));
        FeedTabTest.postWith(feed, title).findViewById(R.id.discussion_view_share_check_box).performClick();
        return Drawer.nextScreen(SharePostActivity.class);
    }

    @Test
    public void theMemberSharesAPostNowToTheirChannels() throws Exception {
        // the poll post: the platform refused it as not sharable before
        SharePostActivity share = shareFrom(Drawer.signedInHome(), "Company News", "Where should we hold the next offsite?");

        shareNow(share, "Vote by Friday");

        // the platform has the share, the screen closes with the app's message
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals(share.getString(R.string.share_success_with_points),
                shadowOf(share).getResultIntent().getStringExtra("BUNDLE_SHARE_MESSAGE"));
        assertTrue(ApiClient.getPost("1005", 0, null).result.isSharedByUser);
        assertTrue(PostRepository.getPost("1005").isSharedByUser);
    }

    @Test
    public void aLinkedInPostIsLikedOnTheMembersLinkedInFromTheFeed() throws Exception {
        Activity home = Drawer.signedInHome();
        TabLayout tabs = home.findViewById(R.id.activity_tabs);
        assertTrue(AppLauncher.waitFor(() -> tabs.getTabCount() == 4));
        tabs.getTabAt(1).view.performClick();
        // the LinkedIn post is in Products, picked in the toolbar
        assertTrue(AppLauncher.waitFor(() -> home.findViewById(R.id.toolbar_spinner) != null
                && ((android.widget.Spinner) home.findViewById(R.id.toolbar_spinner)).getAdapter() != null));
        ((android.widget.Spinner) home.findViewById(R.id.toolbar_spinner)).setSelection(1);
        String post = "Rocket 2 in the press";
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(home.findViewById(R.id.feed_list), post) != null));
        tapText(FeedTabTest.postWith(home.findViewById(R.id.feed_list), post).findViewById(R.id.social_reactions_view), home.getString(R.string.social_reaction_like));
        SharePostActivity share = Drawer.nextScreen(SharePostActivity.class);
        assertTrue(AppLauncher.waitFor(() -> share.findViewById(R.id.share_channels_container) != null));
        assertTrue(shadowOf(share).clickMenuItem(R.id.menu_share));

        // the platform has the like on the member's LinkedIn channel; the screen says so
        assertTrue(AppLauncher.waitFor(share::isFinishing));
        assertEquals("You did like on LinkedIn.", shadowOf(share).getResultIntent().getStringExtra("BUNDLE_SHARE_SUCCESS_MESSAGE"));
        assertTrue(AppLauncher.standIn().reactions().stream().anyMatch(r -> "1008".equals(r.get("postId").getAsString())
                && "Like".equals(r.get("reactionType").getAsString()) && r.getAsJsonArray("channelIds").size() == 1));
        // the next test's feed opens on the landing category again
        PostRepository.setSelectedCategoryId(PostRepository.getSubscribedCategories().get(0).id);
    }

    @Test
    public void editChannelsPicksTheChannelsAPostGoesTo() throws Exception {
        SharePostActivity share = shareFrom(Drawer.signedInHome(), "Company News", "Quarterly results are in");
        ViewGroup rows = share.findViewById(R.id.share_channels_container);
        assertTrue(AppLauncher.waitFor(() -> rows.getChildCount() == 2));

        // untick the X (Twitter) channel in the picker
        share.findViewById(R.id.share_edit_channels_button).performClick();
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        ChannelsActivity picker = Robolectric.buildActivity(ChannelsActivity.class, pick).setup().get();
        assertTrue(AppLauncher.waitFor(() -> picker.findViewById(R.id.channels_list) != null));
        ViewGroup channels = picker.findViewById(R.id.channels_list);
        for (int i = 0; i < channels.getChildCount(); i++) {
            CheckBox box = (CheckBox) channels.getChildAt(i);
            if (box.getText().toString().contains("@sam_member")) {
                box.performClick();
            }
        }
        picker.findViewById(R.id.channels_done).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the X (Twitter) row became the prompt to share there too; LinkedIn keeps its text row
        assertTrue(AppLauncher.waitFor(() -> rows.getChildCount() == 2 && rows.getChildAt(0).findViewById(R.id.share_prompt_label) != null));
        assertEquals(share.getString(R.string.share_label_twitter_unselected_state),
                ((TextView) rows.getChildAt(0).findViewById(R.id.share_prompt_label)).getText().toString());
        assertTrue(rows.getChildAt(1).findViewById(R.id.share_text) != null);
    }

    @Test
    public void moreWaysToShareSendAShortLinkToXing() throws Exception {
        // a post no other test shares: in Products, picked in the toolbar
        SharePostActivity share = shareFrom(Drawer.signedInHome(), "Products", "Acme Rocket 2 launches");
        assertTrue(AppLauncher.waitFor(() -> share.findViewById(R.id.share_other_sharing_button) != null));
        share.findViewById(R.id.share_other_sharing_button).performClick();
        ShareMoreActivity more = Drawer.nextScreen(ShareMoreActivity.class);

        ViewGroup options = more.findViewById(R.id.share_more_options);
        assertEquals("Xing", ((TextView) options.getChildAt(0).findViewById(R.id.label)).getText().toString());
        options.getChildAt(0).performClick();
        assertTrue(AppLauncher.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getDataString() != null && next.getDataString().startsWith("https://www.xing.com/spi/shares/new?url=");
        }));
        assertTrue(PostRepository.getPost("1002").isSharedByUser);
        // the next test's feed opens on the landing category again
        PostRepository.setSelectedCategoryId(PostRepository.getSubscribedCategories().get(0).id);
    }

    /**
     * On the share screen: a row for the member's X (Twitter) channel and one for LinkedIn, each
     * given the text, then Share and "Share now"; waits for the screen to close.
     */
    public static void shareNow(SharePostActivity share, String text) {
        ViewGroup rows = share.findViewById(R.id.share_channels_container);
        assertTrue(AppLauncher.waitFor(() -> rows.getChildCount() == 2));
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.share_text)).setText(text);
        }
        assertTrue(shadowOf(share).clickMenuItem(R.id.menu_share));
        assertTrue(AppLauncher.waitFor(() -> sheet(share) != null));
        tapText(sheet(share).requireView(), share.getString(R.string.schedule_share_now));
        assertTrue(AppLauncher.waitFor(share::isFinishing));
    }

    public static BottomSheetFragment sheet(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.FRAGMENT_TAG);
        return fragment != null && fragment.getView() != null ? (BottomSheetFragment) fragment : null;
    }

    public static void tapText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
