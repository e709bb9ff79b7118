package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.applink.AppLinkHandlerActivity;
import com.garlevio.android.voicestorm.login.LoginRepository;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

/**
 * Reading one post: a signed-in member follows a link to a post, the post screen shows it, and
 * its parts open as a person taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPostTest {
    private static final Application app = RuntimeEnvironment.getApplication();

    /** The member signs in, the app starts again, and the member follows a link to the post. */
    private static ViewPostFullActivity openPostLink(String postId) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        AppLauncher.signInScreen();
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        AtomicBoolean signedIn = new AtomicBoolean();
        LoginRepository.getInstance().signIn("sam@acme.example", "member-pass", ok -> {
            signedIn.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(AppLauncher.waitFor(signedIn::get));
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        AppLauncher.launch();
        Activity activity = follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.platform.example/posts/" + postId))
                .setClass(app, AppLinkHandlerActivity.class));
        assertTrue(activity instanceof ViewPostFullActivity);
        return (ViewPostFullActivity) activity;
    }

    /** Starts the intent's screen and each screen it starts in turn, as the system would; answers the last. */
    private static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        for (Intent next = intent; next != null; next = shadowOf(app).getNextStartedActivity()) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : String.valueOf(view.getText());
    }

    private static WebView body(Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.post_web_content_container)).getChildAt(0);
    }

    @Test
    public void aLinkToAPostOpensItWithItsTitleAndBody() throws Exception {
        ViewPostFullActivity activity = openPostLink("1001");
        assertTrue(AppLauncher.waitFor(() -> "Quarterly results are in".equals(text(activity, R.id.post_title))));
        String html = shadowOf(body(activity)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Revenue grew 12% this quarter, led by the new product line."));
    }

    @Test
    public void aLinkInThePostOpensThatPostOnItsOwnScreen() throws Exception {
        ViewPostFullActivity activity = openPostLink("1001");
        assertTrue(AppLauncher.waitFor(() -> text(activity, R.id.post_title) != null));
        WebView body = body(activity);
        Uri link = Uri.parse("https://link.platform.example/posts/1002");
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        Activity next = follow(shadowOf(app).getNextStartedActivity());
        assertTrue(next instanceof ViewPostFullActivity);
        assertTrue(AppLauncher.waitFor(() -> "Acme Rocket 2 launches".equals(text(next, R.id.post_title))));
    }

    @Test
    public void aVoteOnThePostsPollIsKeptByThePlatform() throws Exception {
        ViewPostFullActivity activity = openPostLink("1005");
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.quick_poll_choices) != null
                && ((android.view.ViewGroup) activity.findViewById(R.id.quick_poll_choices)).getChildCount() == 2));
        android.view.ViewGroup choices = activity.findViewById(R.id.quick_poll_choices);
        TextView seaside = choices.getChildAt(1).findViewById(R.id.quick_poll_view_original);
        assertEquals("Seaside", seaside.getText().toString());
        seaside.performClick();
        // the post shows the member's answer once the platform has it
        assertTrue(AppLauncher.waitFor(() -> !PostRepository.getPost("1005").survey.answers.isEmpty()));
        java.util.List<DsApiSubmittedAnswer> answers = ApiClient.getPost("1005", 465, null).result.survey.answers;
        assertEquals(1, answers.size());
        assertEquals(702, answers.get(0).optionId);
    }

    @Test
    public void tappingThePostsImageShowsItFullscreen() throws Exception {
        ViewPostFullActivity activity = openPostLink("1007");
        assertTrue(AppLauncher.waitFor(() -> "Welcome our new colleagues".equals(text(activity, R.id.post_title))));
        activity.findViewById(R.id.post_media_container).performClick();
        Activity fullscreen = follow(shadowOf(app).getNextStartedActivity());
        assertTrue(fullscreen instanceof FullscreenImageActivity);
        assertEquals(Uri.parse("https://acme.standin.test/img/starters.jpg"), FullscreenImageActivity.parseImageUri(fullscreen.getIntent().getExtras()));
        assertTrue(fullscreen.findViewById(R.id.fullscreen_image).isShown());
    }
}
