/*
 * Covers the drawer's share screens for the signed-in member. Each test first creates shares
 * through ApiClient.postPostShare, then opens My shares or Scheduled shares from the drawer, and
 * waits for the list to show them. Both items start SharesViewActivity. rowTitled and
 * sharedWithText look only at rows laid out in the list, matching a post by its title text. The
 * scheduled tests reach cancel and share now through the same sheet opened by a row's delete
 * button, using SharePostTest's helpers to find the sheet and tap its option by text.
 */
package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.android.voicestorm.shares.SharesViewActivity;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import api.ApiClient;
import api.ResponseUtils;

/** The drawer's "My shares" lists the posts the member shared, with what they wrote. */
@RunWith(RobolectricTestRunner.class)
public class MySharesTest {
    @Test
    public void mySharesListsTheMembersSharedPosts() throws Exception {
        Activity home = Drawer.signedInHome();
        // Sam shared a post to LinkedIn earlier
        assertTrue(ResponseUtils.isSuccess(ApiClient.postPostShare("1001", DsApiEnums.UserActivitySourceEnum.Android,
                DsApiEnums.UserActivityReasonEnum.Organic, null, DsApiEnums.FeedCommentVisibilityStatusEnum.Everywhere, null, null,
                DsApiEnums.ScheduleTypeEnum.Now, null, Collections.singletonList(501L), "Great quarter", null)));

        // The share is made before the list is opened, so the screen's first load already includes
        // it.
        Drawer.tapItem(home, R.string.profile_community_drawer_item_my_shares);
        SharesViewActivity shares = Drawer.nextScreen(SharesViewActivity.class);
        RecyclerView list = shares.findViewById(R.id.shared_post_recycler);
        // other tests of the run may have shared posts too: the post's row holds this share
        assertTrue(AppLauncher.waitFor(() -> sharedWithText(list, "Quarterly results are in", "Great quarter")));
    }

    /**
     * Returns the first laid-out row whose title equals the text, or null; rows scrolled out of
     * view are not seen.
     */
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowTitle = list.getChildAt(i).findViewById(R.id.share_overview_title);
            if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Goes on past a matching row whose shares lack the text, so any row with that title can pass;
     * each child of a row's nested shares list is read as a TextView and matched by substring.
     */
    private static boolean sharedWithText(RecyclerView list, String title, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView rowTitle = row.findViewById(R.id.share_overview_title);
            if (rowTitle == null || !title.contentEquals(rowTitle.getText())) {
                continue;
            }
            RecyclerView shares = row.findViewById(R.id.share_overview_shares);
            for (int j = 0; j < shares.getChildCount(); j++) {
                if (((TextView) shares.getChildAt(j)).getText().toString().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aScheduledShareIsListedAndCanBeCancelled() throws Exception {
        Activity home = Drawer.signedInHome();
        // Sam left a share to the platform's best time, to LinkedIn and X (Twitter): one row
        for (long channel : new long[]{501L, 502L}) {
            assertTrue(ResponseUtils.isSuccess(ApiClient.postPostShare("1002", DsApiEnums.UserActivitySourceEnum.Android,
                    DsApiEnums.UserActivityReasonEnum.Organic, null, DsApiEnums.FeedCommentVisibilityStatusEnum.Everywhere, null, null,
                    DsApiEnums.ScheduleTypeEnum.Auto, null, Collections.singletonList(channel), "Launch day", null)));
        }

        Drawer.tapItem(home, R.string.profile_community_drawer_item_scheduled_shares);
        SharesViewActivity scheduled = Drawer.nextScreen(SharesViewActivity.class);
        RecyclerView list = scheduled.findViewById(R.id.scheduled_post_recycler);
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() == 1
                && "Acme Rocket 2 launches".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.share_overview_title)).getText())));

        list.getChildAt(0).findViewById(R.id.share_overview_delete_button).performClick();
        // The delete button opens a sheet of options rather than deleting at once; the test waits
        // for it and taps the delete option by its text.
        assertTrue(AppLauncher.waitFor(() -> SharePostTest.sheet(scheduled) != null));
        SharePostTest.tapText(SharePostTest.sheet(scheduled).requireView(), scheduled.getString(R.string.shares_scheduled_delete));
        // With nothing left, the list holds a single TextView with the empty message instead of
        // post rows.
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0) instanceof TextView
                && scheduled.getString(R.string.shares_scheduled_empty).contentEquals(((TextView) list.getChildAt(0)).getText())));
        // The server side is checked too: the scheduled shares ApiClient returns are empty.
        assertTrue(ApiClient.getScheduledShares(2).result.shares.isEmpty());
    }

    @Test
    public void shareNowSendsAScheduledShareToMyShares() throws Exception {
        Activity home = Drawer.signedInHome();
        assertTrue(ResponseUtils.isSuccess(ApiClient.postPostShare("1004", DsApiEnums.UserActivitySourceEnum.Android,
                DsApiEnums.UserActivityReasonEnum.Organic, null, DsApiEnums.FeedCommentVisibilityStatusEnum.Everywhere, null, null,
                DsApiEnums.ScheduleTypeEnum.Auto, null, Collections.singletonList(501L), "Sixty seconds well spent", null)));

        Drawer.tapItem(home, R.string.profile_community_drawer_item_scheduled_shares);
        SharesViewActivity scheduled = Drawer.nextScreen(SharesViewActivity.class);
        RecyclerView list = scheduled.findViewById(R.id.scheduled_post_recycler);
        assertTrue(AppLauncher.waitFor(() -> rowTitled(list, "Rocket 2 in 60 seconds") != null));
        // The same sheet as for cancelling, here taking the share-now option.
        rowTitled(list, "Rocket 2 in 60 seconds").findViewById(R.id.share_overview_delete_button).performClick();
        assertTrue(AppLauncher.waitFor(() -> SharePostTest.sheet(scheduled) != null));
        SharePostTest.tapText(SharePostTest.sheet(scheduled).requireView(), scheduled.getString(R.string.schedule_share_now));

        // the share went out: no longer scheduled, listed in My shares
        assertTrue(AppLauncher.waitFor(() -> rowTitled(list, "Rocket 2 in 60 seconds") == null));
        // Closes the scheduled screen before the drawer on the home screen is used again.
        scheduled.finish();
        Drawer.tapItem(home, R.string.profile_community_drawer_item_my_shares);
        SharesViewActivity shares = Drawer.nextScreen(SharesViewActivity.class);
        RecyclerView shared = shares.findViewById(R.id.shared_post_recycler);
        assertTrue(AppLauncher.waitFor(() -> sharedWithText(shared, "Rocket 2 in 60 seconds", "Sixty seconds well spent")));
    }
}
