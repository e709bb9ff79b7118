package com.garlevio.android.voicestorm.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.login.LoginRepository;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

/**
 * A comment's likes screen. Its host (the discussion's comments tab) is not in the build yet, so
 * the screen is started through its ActivityTarget from the signed-in app.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentLikesTest {
    /** Signs the member in through the app's own sign-in, then starts the app again. */
    public static Activity signedIn(String email, String password) throws Exception {
        Activity login = AppLauncher.signInScreen();
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        AtomicBoolean ok = new AtomicBoolean();
        LoginRepository.getInstance().signIn(email, password, done -> {
            ok.set(done);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(AppLauncher.waitFor(ok::get));
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        login.finish();
        return AppLauncher.launch();
    }

    /** Starts what the app asked to start (the next started activity). */
    static Activity started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ViewDiscussionCommentLikesActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aCommentsLikesScreenCountsAndListsTheMembersWhoLikedIt() throws Exception {
        Activity home = signedIn("sam@acme.example", "member-pass");
        // Sam likes Dana's reply; the feed has the post in the store.
        assertTrue(api.ResponseUtils.isSuccess(ApiClient.likeComment("1001", DsApiEnums.UserActivitySourceEnum.Android, null, null, 9002, null)));
        PostRepository.putPost(ApiClient.getPost("1001", 0, null).result);

        ViewDiscussionCommentLikesActivity.launch(home, "1001", 9001, 9002);
        Activity likes = started();
        assertTrue(AppLauncher.waitFor(() -> likes.findViewById(R.id.comment_likes_count) != null
                && "1 Like".equals(((TextView) likes.findViewById(R.id.comment_likes_count)).getText().toString())));
        assertTrue(AppLauncher.waitFor(() -> {
            RecyclerView list = likes.findViewById(R.id.fragment_view_discussion_likes);
            return list != null && list.getChildCount() == 1
                    && "Sam Member".equals(((TextView) list.getChildAt(0).findViewById(R.id.item_user_name)).getText().toString());
        }));
    }
}
