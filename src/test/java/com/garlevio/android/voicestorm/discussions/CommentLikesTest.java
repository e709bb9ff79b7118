/*
 * Checks that a reply's likes screen counts and lists its likers. The like is created through the
 * API first, then the post's comments are opened from the feed. The test expands the parent
 * comment's replies and taps the reply's like count. `commentRow` searches the view tree for a
 * comment's text and returns that comment's row, and is polled until the asynchronous lists have
 * bound. `signedIn` is a public helper that signs in through the app's login repository and
 * returns a relaunched activity.
 */
package com.garlevio.android.voicestorm.discussions;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.login.LoginRepository;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

/** A comment's likes screen, opened from the like count of a reply in the post's comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentLikesTest {
    /** Signs the member in through the app's own sign-in, then starts the app again. */
    public static Activity signedIn(String email, String password) throws Exception {
        // Sign-in waits until the session has a nonzero sphere id, so the community is known
        // before credentials are sent.
        Activity login = AppLauncher.signInScreen();
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        AtomicBoolean ok = new AtomicBoolean();
        // The callback is a Kotlin function type, so the Java lambda must return
        // `kotlin.Unit.INSTANCE`.
        LoginRepository.getInstance().signIn(email, password, done -> {
            ok.set(done);
            return kotlin.Unit.INSTANCE;
        });
        // `ok` becomes true only when the callback reports success. A failed sign-in leaves it
        // false, and the assertion fails once `waitFor` stops polling.
        assertTrue(AppLauncher.waitFor(ok::get));
        // The user fetched from the API is stored in `SessionManager` before the login screen is
        // finished and the app is launched again.
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        login.finish();
        return AppLauncher.launch();
    }

    /** The comment row under root showing that text (its own list's row), or null. */
    private static View commentRow(View root, String text) {
        // On a match, the loop climbs parents until the direct parent is a `RecyclerView`, so a
        // reply in a nested list yields the reply's row, not its parent comment's. This assumes
        // the text sits inside some `RecyclerView`.
        if (root.getId() == R.id.author_text && text.contentEquals(((TextView) root).getText())) {
            View row = root;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        // The search is depth-first in child order, so the first match wins. A view that is not a
        // `ViewGroup` makes the loop run zero times.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = commentRow(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aCommentsLikesScreenCountsAndListsTheMembersWhoLikedIt() throws Exception {
        Activity home = Drawer.signedInHome();
        // Sam likes Dana's reply to his comment on the quarterly results
        assertTrue(api.ResponseUtils.isSuccess(ApiClient.likeComment("1001", DsApiEnums.UserActivitySourceEnum.Android, null, null, 9002, null)));
        RecyclerView feed = FeedTabTest.openFeed(home);
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(feed, "Quarterly results are in") != null));
        FeedTabTest.postWith(feed, "Quarterly results are in").findViewById(R.id.discussion_view_comment_check_box).performClick();
        ViewDiscussionsActivity discussion = Drawer.nextScreen(ViewDiscussionsActivity.class);
        // Searching from the decor view covers the whole window, including nested lists.
        View screen = discussion.getWindow().getDecorView();

        // the comment's replies open, the reply's like count opens its likes
        assertTrue(AppLauncher.waitFor(() -> commentRow(screen, "Great quarter!") != null));
        commentRow(screen, "Great quarter!").findViewById(R.id.summary_text).performClick();
        // `isShown` also needs every ancestor visible, so the click waits until the expanded reply
        // is really on screen.
        assertTrue(AppLauncher.waitFor(() -> commentRow(screen, "Thanks, Sam.") != null
                && commentRow(screen, "Thanks, Sam.").findViewById(R.id.actions_layout).isShown()));
        commentRow(screen, "Thanks, Sam.").findViewById(R.id.actions_layout).performClick();
        Activity likes = Drawer.nextScreen(ViewDiscussionCommentLikesActivity.class);
        // The count view is null until the likes screen inflates it, so the null check comes
        // before the text check.
        assertTrue(AppLauncher.waitFor(() -> likes.findViewById(R.id.comment_likes_count) != null
                && "1 Like".equals(((TextView) likes.findViewById(R.id.comment_likes_count)).getText().toString())));
        assertTrue(AppLauncher.waitFor(() -> {
            RecyclerView list = likes.findViewById(R.id.fragment_view_discussion_likes);
            // Exactly one row, with the signing-in member's name, shows that the list holds the
            // single like and nothing else.
            return list != null && list.getChildCount() == 1
                    && "Sam Member".equals(((TextView) list.getChildAt(0).findViewById(R.id.item_user_name)).getText().toString());
        }));
    }
}
