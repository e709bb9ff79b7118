package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class FeedTabTest {
    /** Taps the Feed tab of the member's tab home; answers its list once it shows posts. */
    private static RecyclerView openFeed(Activity activity) {
        NotificationsTabTest.openTab(activity, "Feed");
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.feed_list) != null
                && ((RecyclerView) activity.findViewById(R.id.feed_list)).getChildCount() > 0));
        return activity.findViewById(R.id.feed_list);
    }

    /** The row of the post with that title, scrolled into view as a person would; or null (also with no list yet). */
    public static View postWith(RecyclerView list, String title) {
        if (list == null || list.getAdapter() == null) {
            return null;
        }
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

    @Test
    public void feedTabListsTheLandingCategorysPostsAndTheCategoryPickedInTheToolbar() throws Exception {
        Activity activity = MemberStart.home("sam@acme.example", "member-pass");
        RecyclerView list = openFeed(activity);
        // the community lands members on Company News
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Quarterly results are in") != null));
        assertNull(postWith(list, "Acme Rocket 2 launches"));

        Spinner categories = activity.findViewById(R.id.toolbar_spinner);
        categories.setSelection(1);
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Acme Rocket 2 launches") != null));
        assertNull(postWith(list, "Quarterly results are in"));

        // a tap on a post opens it
        postWith(list, "Acme Rocket 2 launches").findViewById(R.id.post_inner_view_container).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity", opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("com.garlevio.android.voicestorm.PostId"));
    }

    @Test
    public void searchFromTheToolbarListsTheMatchingPost() throws Exception {
        Activity activity = MemberStart.home("sam@acme.example", "member-pass");
        RecyclerView list = openFeed(activity);
        MenuItem search = ((HelperActivity) activity).getToolbar().getMenu().findItem(R.id.menu_feed_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("offsite", true);
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Where should we hold the next offsite?") != null
                && postWith(list, "Quarterly results are in") == null));
    }

    @Test
    public void bookmarkButtonSavesThePostForTheMemberAndAgainRemovesIt() throws Exception {
        Activity activity = MemberStart.home("sam@acme.example", "member-pass");
        RecyclerView list = openFeed(activity);
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Quarterly results are in") != null));
        // saved on the platform, and the feed's post shows it
        postWith(list, "Quarterly results are in").findViewById(R.id.bookmark_post).performClick();
        assertTrue(AppLauncher.waitFor(() -> PostRepository.getPost("1001").isBookmarkedByUser));
        assertTrue(ApiClient.getPost("1001", 465, null).result.isBookmarkedByUser);

        postWith(list, "Quarterly results are in").findViewById(R.id.bookmark_post).performClick();
        assertTrue(AppLauncher.waitFor(() -> !PostRepository.getPost("1001").isBookmarkedByUser));
        assertFalse(ApiClient.getPost("1001", 465, null).result.isBookmarkedByUser);
    }
}
