/*
 * Tests of the member's Feed tab, plus helpers that other tests in this package reuse to find
 * posts in it. openFeed taps the Feed tab and waits for rows, postWith scrolls the list to find a
 * post's row by title, and pickCategory selects a category in the toolbar spinner. The tests cover
 * switching categories, search, bookmarks, subscribing from a one-category feed, voting in polls
 * and loading the next page. Where they can, they check results on the platform through ApiClient.
 * Tests that change the category end by picking the landing category again.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.customviews.SubscriptionButton;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import api.ApiClient;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class FeedTabTest {
    /** Taps the Feed tab of the member's tab home; answers its list once it shows posts. */
    public static RecyclerView openFeed(Activity activity) {
        NotificationsTabTest.openTab(activity, "Feed");
        // The list view may not exist until the tab's page is created, so the wait is for both its
        // presence and at least one row.
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.feed_list) != null
                && ((RecyclerView) activity.findViewById(R.id.feed_list)).getChildCount() > 0));
        return activity.findViewById(R.id.feed_list);
    }

    /** The row of the post with that title, scrolled into view as a person would; or null (also with no list yet). */
    public static View postWith(RecyclerView list, String title) {
        // A missing list or adapter counts as not found, so callers can poll this inside
        // AppLauncher.waitFor while the feed still loads.
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the visible area, so each position is scrolled to
            // and the main looper idled to lay it out before its holder is read. A null holder or
            // title view is skipped.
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
        // The other category's post must be absent, which shows the feed is filtered to the
        // landing category.
        assertNull(postWith(list, "Acme Rocket 2 launches"));
        // a member who may not submit posts has no submit post bar
        assertNull(list.findViewById(R.id.submit_post_bar));

        Spinner categories = activity.findViewById(R.id.toolbar_spinner);
        // The selection is by index, so this relies on the spinner's second entry being the
        // category that holds the rocket post.
        categories.setSelection(1);
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Acme Rocket 2 launches") != null));
        assertNull(postWith(list, "Quarterly results are in"));

        // a tap on a post opens it
        postWith(list, "Acme Rocket 2 launches").findViewById(R.id.post_inner_view_container).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity", opened.getComponent().getClassName());
        // The post's id travels as a string extra.
        assertEquals("1002", opened.getStringExtra("com.garlevio.android.voicestorm.PostId"));
        // Puts the landing category back, since the spinner choice above would otherwise remain
        // for the next test.
        backToTheLandingCategory(activity, list);
    }

    @Test
    public void searchFromTheToolbarListsTheMatchingPost() throws Exception {
        Activity activity = MemberStart.home("sam@acme.example", "member-pass");
        RecyclerView list = openFeed(activity);
        // Expanding the menu item makes its SearchView available, and setQuery with true submits
        // the query at once.
        MenuItem search = ((HelperActivity) activity).getToolbar().getMenu().findItem(R.id.menu_feed_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("offsite", true);
        // Both conditions are awaited together, so the list is known to show search results and
        // not the earlier feed.
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Where should we hold the next offsite?") != null
                && postWith(list, "Quarterly results are in") == null));

        // a tap on the result opens it; the feed, covered by the post's screen, stops
        postWith(list, "Where should we hold the next offsite?").findViewById(R.id.post_inner_view_container).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1005", opened.getStringExtra("com.garlevio.android.voicestorm.PostId"));
        AppLauncher.cover(activity);
    }

    @Test
    public void bookmarkButtonSavesThePostForTheMemberAndAgainRemovesIt() throws Exception {
        Activity activity = MemberStart.home("sam@acme.example", "member-pass");
        RecyclerView list = openFeed(activity);
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Quarterly results are in") != null));
        // saved on the platform, and the feed's post shows it
        postWith(list, "Quarterly results are in").findViewById(R.id.bookmark_post).performClick();
        // PostRepository's copy changes first; the platform's copy is then read directly to show
        // the change was sent, not only displayed.
        assertTrue(AppLauncher.waitFor(() -> PostRepository.getPost("1001").isBookmarkedByUser));
        assertTrue(ApiClient.getPost("1001", 465, null).result.isBookmarkedByUser);

        // A second tap on the same button reverses it. The row is looked up again because the list
        // may have rebound it after the first change.
        postWith(list, "Quarterly results are in").findViewById(R.id.bookmark_post).performClick();
        assertTrue(AppLauncher.waitFor(() -> !PostRepository.getPost("1001").isBookmarkedByUser));
        assertFalse(ApiClient.getPost("1001", 465, null).result.isBookmarkedByUser);
    }

    /** Picks the category in the toolbar's spinner, as from its drop-down. */
    public static void pickCategory(Activity activity, String name) {
        // A caller may run this right after openFeed, before the spinner or its adapter exists, so
        // both are awaited.
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.toolbar_spinner) != null
                && ((Spinner) activity.findViewById(R.id.toolbar_spinner)).getAdapter() != null));
        Spinner categories = activity.findViewById(R.id.toolbar_spinner);
        // Every entry is compared by category name and each match is selected; with no match the
        // spinner keeps its selection.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (name.equals(((DsApiCategory) categories.getAdapter().getItem(i)).name)) {
                categories.setSelection(i);
            }
        }
    }

    /** The member follows the category, as the platform has it. */
    private static boolean follows(long userId, String name) {
        // Reads the followed categories from the platform, not from the app, so the result
        // reflects what the subscription button sent.
        for (DsApiCategory category : ApiClient.userCategories(userId).result.categories) {
            if (category.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHeaderOfAFeedOpenedOnOneCategorySubscribesAndUnsubscribes() throws Exception {
        MemberStart.home("sam@acme.example", "member-pass");
        long userId = SessionManager.getInstance().getUserId();
        // the feed of Life at Acme (which Sam doesn't follow) on its own screen
        Activity feed = MemberStart.open(ActivityNavigator.createIntent(RuntimeEnvironment.getApplication(), ActivityNavigator.ActivityTarget.FeedList,
                BundleBuilder.create().putLong("com.garlevio.android.voicestorm.CategoryId", 12L).build(), null));
        // Waits until the header's subscription button both exists and is shown before it is read.
        assertTrue(AppLauncher.waitFor(() -> feed.findViewById(R.id.category_subscription_button) != null
                && feed.findViewById(R.id.category_subscription_button).isShown()));
        SubscriptionButton button = feed.findViewById(R.id.category_subscription_button);
        assertFalse(button.isSubscribed());

        // The first click subscribes without a prompt, and the platform's list is polled until the
        // category is there.
        button.performClick();
        assertTrue(AppLauncher.waitFor(() -> follows(userId, "Life at Acme")));
        assertTrue(button.isSubscribed());

        // leaving it asks first
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the confirming dialog button sends the unsubscribe; the platform is then polled
        // until the category is gone.
        assertTrue(AppLauncher.waitFor(() -> !follows(userId, "Life at Acme")));
        assertFalse(button.isSubscribed());
    }

    /** The app keeps the picked category for its process (this JVM): the next test's start lands on Company News again. */
    public static void backToTheLandingCategory(Activity activity, RecyclerView list) {
        pickCategory(activity, "Company News");
        // The landing category's post is awaited so the list has switched back before the test
        // ends.
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Quarterly results are in") != null));
    }

    /** The view under root that shows the text, or null. */
    public static TextView withText(View root, String text) {
        // Depth-first search that checks the root itself and then each child subtree in order,
        // with the first match winning. Unlike HomeTabTest's search, hidden views match too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The option the member chose in the post's poll, as the platform has it; 0 for none. */
    private static long answerOf(String postId) {
        List<DsApiSubmittedAnswer> answers = ApiClient.getPost(postId, 465, null).result.survey.answers;
        // Only the first submitted answer's option id is returned; an empty list gives 0.
        return answers.isEmpty() ? 0 : answers.get(0).optionId;
    }

    @Test
    public void aQuickPollAndAnImagePollVotedInTheFeedAreKeptAndShowTheirResults() throws Exception {
        Activity activity = MemberStart.home("sam@acme.example", "member-pass");
        RecyclerView list = openFeed(activity);
        pickCategory(activity, "Team updates");
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Friday break snacks") != null));

        // a quick poll: "Cake" is voted; the row shows the results
        withText(postWith(list, "Friday break snacks").findViewById(R.id.quick_poll_choices), "Cake").performClick();
        // The vote is checked on the platform by option id before the row's shown result is
        // checked.
        assertTrue(AppLauncher.waitFor(() -> answerOf("1101") == 712));
        assertTrue(AppLauncher.waitFor(() -> {
            // The second choice in the quick poll is expected to be Cake, showing its result view
            // and 100%.
            View cake = ((ViewGroup) postWith(list, "Friday break snacks").findViewById(R.id.quick_poll_choices)).getChildAt(1);
            return cake.findViewById(R.id.quick_poll_view_result).isShown()
                    && "100%".contentEquals(((TextView) cake.findViewById(R.id.quick_poll_choice_percent)).getText());
        }));

        // an image poll: the button under the red mug's picture votes for it
        withText(postWith(list, "New team mug").findViewById(R.id.post_image_quick_poll), "Red mug").performClick();
        assertTrue(AppLauncher.waitFor(() -> answerOf("1102") == 714));
        // The image poll's results are matched as one text, one line per option with its
        // percentage.
        assertTrue(AppLauncher.waitFor(() -> withText(postWith(list, "New team mug"), "Blue mug: 0%\nRed mug: 100%") != null));
        backToTheLandingCategory(activity, list);
        // Takes the member's image-poll vote back on the platform and empties PostRepository, so a
        // later test can vote in that poll again from an empty cache.
        AppLauncher.standIn().unanswer("1102", SessionManager.getInstance().getUserId());
        PostRepository.clear();
    }

    @Test
    public void scrollingToTheEndOfACategoryLoadsItsNextPage() throws Exception {
        Activity activity = MemberStart.home("sam@acme.example", "member-pass");
        RecyclerView list = openFeed(activity);
        pickCategory(activity, "Team updates");
        // the first page: the category's 5 newest posts
        PostFeedAdapter posts = (PostFeedAdapter) list.getAdapter();
        // The first page counts as loaded once its first post is the category's newest, 1101; the
        // list then holds five posts.
        assertTrue(AppLauncher.waitFor(() -> !posts.getPosts().isEmpty() && "1101".equals(posts.getPosts().get(0).postId)));
        assertEquals(5, posts.getPosts().size());
        // scrolled to the end, the next page brings the oldest
        assertTrue(AppLauncher.waitFor(() -> postWith(list, "Lunch and learn: Kotlin") != null));
        assertEquals(6, posts.getPosts().size());
        backToTheLandingCategory(activity, list);
    }
}
