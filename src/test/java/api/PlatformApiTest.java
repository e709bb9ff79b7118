/*
 * Exercises the API client end to end against a local platform that is started before each test
 * and stopped after it. Setup looks up the community by its build-time code and stores the result
 * in AppSession; tests that need an account call signIn first, which stores the session token. The
 * cases cover refused logins, offset paging of the post stream, posting and liking a comment, how
 * HTTP and network failures become errors, and a type-ahead result's trip through a Parcel.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;

import com.garlevio.android.voicestorm.ApiTask;

import com.garlevio.android.voicestorm.BuildConfig;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.parceler.Parcels;

import java.util.HashSet;
import java.util.Set;

import requests.AuthRequests;
import standin.PlatformStandIn;

/** The rules the API jobs rest on, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformApiTest {
    /**
     * The activity source and reason passed to the comment and like calls.
     */
    private static final DsApiEnums.UserActivitySourceEnum ANDROID = DsApiEnums.UserActivitySourceEnum.Android;
    private static final DsApiEnums.UserActivityReasonEnum ORGANIC = DsApiEnums.UserActivityReasonEnum.Organic;
    private PlatformStandIn standIn;

    @Before
    public void startPlatform() {
        standIn = PlatformStandIn.start().pointApp(RuntimeEnvironment.getApplication());
        SessionManager.start(RuntimeEnvironment.getApplication());
        // find the community by its code, as the login screen does
        DsApiResponse<DsApiAuthGetSphere> sphere = ApiClient.execute(AuthRequests.instance.byCode(BuildConfig.CUSTOM_COMMUNITY));
        // A failed lookup fails every test here at setup, before any test body runs.
        assertTrue(ResponseUtils.isSuccess(sphere));
        AppSession.getInstance().setSphere(sphere.result);
        AppSession.getInstance().setHostName(sphere.result.hostName);
    }

    @After
    public void stopPlatform() {
        standIn.stop();
    }

    /**
     * Asserts that the login succeeded and keeps its token, so the rest of the test makes its
     * calls signed in.
     */
    private void signIn(String email, String password) {
        DsApiResponse<DsApiLogin> login = ApiClient.login(email, password);
        assertTrue(ResponseUtils.isSuccess(login));
        SessionManager.getInstance().setToken(login.result.token);
    }

    @Test
    public void wrongPasswordIsRefused() {
        DsApiResponse<DsApiLogin> login = ApiClient.login("sam@acme.example", "not-my-password");
        assertFalse(ResponseUtils.isSuccess(login));
        assertEquals("unauthorized", login.error.code);
        assertEquals("invalid_credentials", login.error.data.get("reason"));
        // A refused login carries an error code and a reason but no result.
        assertNull(login.result);

        // The right password still works after a refusal.
        signIn("sam@acme.example", "member-pass");
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void postStreamIsPagedByOffsetAndLimit() {
        signIn("sam@acme.example", "member-pass");
        // Offset 0 and then offset 3, three posts each; the total counts all 14 posts whatever the
        // page.
        DsApiResponse<DsApiPostStream> first = ApiClient.postStream(null, 465, false, 0, 3, false);
        DsApiResponse<DsApiPostStream> second = ApiClient.postStream(null, 465, false, 3, 3, false);
        assertEquals(3, first.result.posts.size());
        assertEquals(3, second.result.posts.size());
        assertEquals(14, first.result.total);
        Set<String> ids = new HashSet<>();
        for (DsApiPost p : first.result.posts) ids.add(p.postId);
        for (DsApiPost p : second.result.posts) ids.add(p.postId);
        // Six distinct ids show that the two pages do not overlap.
        assertEquals(6, ids.size());
        // pinned first, then newest
        assertTrue(first.result.posts.get(0).pinned);
        assertEquals(DsApiEnums.ArticleTypeEnum.Text, first.result.posts.get(0).getPostType());
        // Offset 6 still returns a full page, because 14 posts leave more than nine.
        assertEquals(3, ApiClient.postStream(null, 465, false, 6, 3, false).result.posts.size());
    }

    @Test
    public void postedCommentComesBackAndLikesCount() {
        signIn("sam@acme.example", "member-pass");
        DsApiResponse<DsApiDiscussionComment> posted = ApiClient.postComment("1002", ANDROID, ORGANIC, null,
                "Looks great", "Looks great", null, null);
        assertTrue(ResponseUtils.isSuccess(posted));
        assertEquals("Sam Member", posted.result.creatorInfo.displayName);

        assertTrue(ResponseUtils.isSuccess(ApiClient.likeComment("1002", ANDROID, ORGANIC, null, posted.result.commentId, null)));
        DsApiResponse<DsApiDiscussionComments> page = ApiClient.getComments("1002", null, null, null, 10);
        // The new comment comes last in a page of up to ten.
        DsApiDiscussionComment fetched = page.result.comments.get(page.result.comments.size() - 1);
        assertEquals(posted.result.commentId, fetched.commentId);
        assertEquals("Looks great", fetched.commentText);
        assertEquals(1, fetched.numberOfLikes);
        assertTrue(fetched.isLikedByUser);
        // Two comments: the one just posted and one the post already had.
        assertEquals(2, ApiClient.getPost("1002", 465, null).result.statistics.commentCount);
    }

    @Test
    public void httpAndNetworkErrorsBecomeDsApiErrors() {
        // Not signed in yet, so the request is refused, and the response also keeps the exception
        // behind the refusal.
        DsApiResponse<DsApiPost> anonymous = ApiClient.getPost("1001", 465, null);
        assertEquals("unauthorized", anonymous.error.code);
        assertNotNull(anonymous.exception);

        signIn("sam@acme.example", "member-pass");
        DsApiResponse<DsApiPost> missing = ApiClient.getPost("9999", 465, null);
        assertFalse(ResponseUtils.isSuccess(missing));
        assertEquals("not_found", missing.error.code);
        assertFalse(missing.error.messages.isEmpty());

        // an ApiTask hands the same error to onFailure, on the main thread
        final String[] seen = new String[1];
        // Called directly here; onFailure runs only once the main looper is idled below.
        new ApiTask<DsApiPost>() {
            @Override public DsApiResponse<DsApiPost> request() { return ApiClient.getPost("9999", 465, null); }
            @Override protected void onFailure() { seen[0] = getError().code; }
        }.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not_found", seen[0]);

        // With the platform stopped the request cannot connect, which shows up as network_error
        // carrying the IOException.
        standIn.stop();
        DsApiResponse<DsApiPost> offline = ApiClient.getPost("1001", 465, null);
        assertEquals("network_error", offline.error.code);
        assertTrue(offline.exception instanceof java.io.IOException);
    }

    @Test
    public void typeAheadResultSurvivesAParcel() {
        signIn("dana@acme.example", "manager-pass");
        DsApiTypeAheadResult result = ApiClient.getTypeAhead(null, "sam", DsApiEnums.SearchRequestType.User, 10,
                true, true, true, true, true, 33, true).result.results.get(0);
        assertEquals("Sam Member", result.name);
        // Images are set by hand so that the round trip also covers a nested map of image info.
        result.images = java.util.Collections.singletonMap("small", new DsApiImageInfo("https://x/s.png", 33, 33));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(result), 0);
        // Rewinds the parcel so that the read starts from the value just written.
        parcel.setDataPosition(0);
        DsApiTypeAheadResult back = Parcels.unwrap(parcel.readParcelable(getClass().getClassLoader()));
        assertEquals(result, back);
    }
}
