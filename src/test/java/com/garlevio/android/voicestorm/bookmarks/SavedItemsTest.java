/*
 * Checks the saved-items screen end to end under Robolectric. Two posts are bookmarked through the
 * API as the signed-in member, and the screen is opened from the drawer. The test checks the order
 * of the rows, and that a tap starts the full post view with the post's id. It then removes one
 * bookmark and reopens the screen to see the list shrink. The other bookmark is removed at the
 * end, so the account is left without the two bookmarks this test added.
 */
package com.garlevio.android.voicestorm.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;
import api.SessionManager;

/** The drawer's saved items list the member's bookmarked posts, newest saved first; a tap opens the post. */
@RunWith(RobolectricTestRunner.class)
public class SavedItemsTest {
    @Test
    public void savedItemsListTheBookmarkedPostsAndOpenOne() throws Exception {
        Activity home = Drawer.signedInHome();
        long me = SessionManager.getInstance().getUserId();
        // Sam saved one post, then another
        bookmark(me, "1001");
        // 1002 is saved after 1001. Since the list puts the newest first, 1002's title "Acme
        // Rocket 2 launches" is expected in row 0.
        bookmark(me, "1002");

        Drawer.tapItem(home, R.string.profile_community_drawer_item_saved_items);
        BookmarkActivity saved = Drawer.nextScreen(BookmarkActivity.class);
        RecyclerView list = saved.findViewById(R.id.bookmark_list);
        // The list fills asynchronously, so the count is polled rather than read once, and the
        // assert fails the test if both rows never bind.
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() == 2));
        assertEquals("Acme Rocket 2 launches", title(list, 0));
        assertEquals("Quarterly results are in", title(list, 1));

        // Row 0 holds post 1002, which is why the started intent must carry "1002" as its post id.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity", opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("com.garlevio.android.voicestorm.PostId"));

        // un-bookmarked (as the feed's bookmark button does), the post leaves the list
        assertTrue(api.ResponseUtils.isSuccess(ApiClient.removeBookmark(me, "1002")));
        // The screen is opened again from the drawer instead of reusing the old one, so the list
        // is fetched after the removal.
        Drawer.tapItem(home, R.string.profile_community_drawer_item_saved_items);
        RecyclerView again = Drawer.nextScreen(BookmarkActivity.class).findViewById(R.id.bookmark_list);
        assertTrue(AppLauncher.waitFor(() -> again.getChildCount() == 1 && "Quarterly results are in".equals(title(again, 0))));
        ApiClient.removeBookmark(me, "1001");
    }

    /**
     * Asserts the API call succeeded, so a failed bookmark stops the test here instead of showing
     * up later as a wrong row count.
     */
    private static void bookmark(long userId, String postId) {
        assertTrue(api.ResponseUtils.isSuccess(ApiClient.addBookmark(userId, DsApiEnums.BookmarkTypeEnum.Post, postId,
                DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null)));
    }

    /**
     * getChildAt indexes the rows currently laid out, so this reads only rows on screen, which
     * covers both rows here.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.bookmark_title)).getText().toString();
    }
}
