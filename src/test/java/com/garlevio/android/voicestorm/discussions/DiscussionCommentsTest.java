/*
 * Tests a post's comment list: paging older comments in on scroll, and deleting the member's own
 * comment. The test posts 13 comments through the API, opens the post's comments from its feed
 * row, and checks the newest first and the oldest after scrolling to the end. It then deletes the
 * newest through the long-press menu and confirmation dialog, and checks both the placeholder on
 * screen and the visibility status returned by the API. The `row` and `text` helpers look rows up
 * by adapter position and return null while a row is not bound, so they can be polled.
 */
package com.garlevio.android.voicestorm.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import api.ApiClient;
import api.ResponseUtils;

/** A post's comments, opened from its feed row: older pages as the list is scrolled, deleting one's own comment. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionCommentsTest {
    @Test
    public void olderCommentsLoadOnScrollAndADeletedCommentLosesItsText() throws Exception {
        Activity home = Drawer.signedInHome();
        // 13 comments on the travel policy: more than the first page (10)
        for (int i = 1; i <= 13; i++) {
            // Posting in order 1 to 13 makes "Comment 13" the newest. Each post must succeed, or
            // the later counts would not hold.
            assertTrue(ResponseUtils.isSuccess(ApiClient.postComment("1006", DsApiEnums.UserActivitySourceEnum.Android,
                    DsApiEnums.UserActivityReasonEnum.Organic, null, "Comment " + i, null, null, null)));
        }
        TabLayout tabs = home.findViewById(R.id.activity_tabs);
        // The tabs fill in asynchronously, so the second tab is tapped only once all four exist.
        assertTrue(AppLauncher.waitFor(() -> tabs.getTabCount() == 4));
        tabs.getTabAt(1).view.performClick();
        FeedTabTest.pickCategory(home, "Company News");
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(home.findViewById(R.id.feed_list), "Travel policy 2027") != null));
        FeedTabTest.postWith(home.findViewById(R.id.feed_list), "Travel policy 2027")
                .findViewById(R.id.discussion_view_comment_check_box).performClick();
        ViewDiscussionsActivity discussion = Drawer.nextScreen(ViewDiscussionsActivity.class);

        // the newest comment first; scrolling to the end brings the oldest
        assertTrue(AppLauncher.waitFor(() -> "Comment 13".equals(text(discussion, 0, R.id.author_text))));
        RecyclerView list = discussion.findViewById(R.id.comments_list);
        assertTrue(AppLauncher.waitFor(() -> {
            // The scroll runs inside the polled condition, so each poll pushes the list to its
            // current end and triggers the next page. A count of 13 at position 12 means the
            // remaining 3 comments arrived and the oldest is last.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 13 && "Comment 1".equals(text(discussion, 12, R.id.author_text));
        }));

        // Delete -> Yes on the newest: only the placeholder shows, the platform keeps it deleted
        list.scrollToPosition(0);
        AppLauncher.waitFor(() -> row(discussion, 0) != null);
        row(discussion, 0).findViewById(R.id.content_layout).performLongClick();
        ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListAdapter items = menu.getListView().getAdapter();
        // Menu items are matched by their `toString` text, and every item reading "Delete" is
        // clicked.
        for (int i = 0; i < items.getCount(); i++) {
            if ("Delete".equals(items.getItem(i).toString())) {
                menu.performItemClick(i);
            }
        }
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deleted row shows the `comment_deleted` string in its title and hides its author
        // text.
        assertTrue(AppLauncher.waitFor(() -> discussion.getString(R.string.comment_deleted).equals(text(discussion, 0, R.id.title_text))
                && row(discussion, 0).findViewById(R.id.author_text).getVisibility() == View.GONE));
        List<DsApiDiscussionComment> newest = ApiClient.getComments("1006", null, null, null, 10).result.comments;
        // The deleted comment is expected as the last element of the first page of 10 returned by
        // the API.
        assertEquals(DsApiEnums.CommentVisibilityStatus.MemberDeleted, newest.get(newest.size() - 1).getVisibilityStatus());
    }

    private static View row(Activity discussion, int position) {
        RecyclerView list = discussion.findViewById(R.id.comments_list);
        // `findViewHolderForAdapterPosition` gives null for a position that is not laid out, so a
        // row scrolled away or a missing list both yield null.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Activity discussion, int position, int viewId) {
        View row = row(discussion, position);
        // Assumes the given id exists in the row and is a `TextView`.
        return row == null ? null : ((TextView) row.findViewById(viewId)).getText().toString();
    }
}
