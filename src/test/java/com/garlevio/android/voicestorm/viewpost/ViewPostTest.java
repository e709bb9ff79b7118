/*
 * Robolectric tests of the screen that shows one post, driven as a signed-in member would use it.
 * Each test reaches ViewPostFullActivity through openPostLink, which signs in and then follows an
 * app link through AppLinkHandlerActivity. The tests then tap the screen's views and check both
 * what shows and what the platform keeps, through ApiClient. Platform answers arrive on other
 * threads, so every check that depends on them polls with AppLauncher.waitFor. The platform's data
 * and PostRepository's cache outlive a single test, so a test that changes them must put them
 * back.
 */
package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.applink.AppLinkHandlerActivity;
import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.login.LoginRepository;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.android.voicestorm.sharepost.SharePostActivity;
import com.garlevio.android.voicestorm.sharepost.SharePostTest;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;
import util.DateFormatter;

/**
 * Reading one post: a signed-in member follows a link to a post, the post screen shows it, and
 * its parts open as a person taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPostTest {
    /**
     * Read once when the class loads; the helpers use it to reach system services and to read the
     * activities the app has started.
     */
    private static final Application app = RuntimeEnvironment.getApplication();

    /** The member signs in, the app starts again, and the member follows a link to the post. */
    private static ViewPostFullActivity openPostLink(String postId) throws Exception {
        // Sign-in has to come first: openLink relaunches the app, and the post screen it reaches
        // is then built on a session that already has a user.
        signIn();
        return openLink(postId);
    }

    private static void signIn() throws Exception {
        // Gives the active network an internet capability, so code that asks ConnectivityManager
        // for the network's capabilities finds the device online.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Launches the app and taps "Sign in" on the public feed, answering the login screen. The
        // loop below then waits until AppSession has a non-zero sphere id, meaning the community
        // lookup has returned.
        AppLauncher.signInScreen();
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        // The callback may run on another thread, so its result goes through an AtomicBoolean that
        // waitFor can poll. The callback returns Unit because signIn takes a Kotlin function.
        AtomicBoolean signedIn = new AtomicBoolean();
        LoginRepository.getInstance().signIn("sam@acme.example", "member-pass", ok -> {
            signedIn.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        // Fails when the sign-in was refused (ok false) or no answer came within waitFor's ten
        // seconds.
        assertTrue(AppLauncher.waitFor(signedIn::get));
        // Puts the platform's user for id 0 into SessionManager. The poll test later reads that
        // user's id from it to undo a vote.
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
    }

    private static ViewPostFullActivity openLink(String postId) throws Exception {
        // launch ends the activities of the previous launch and clears their view models, so no
        // state from an earlier test carries over into this screen.
        AppLauncher.launch();
        // setClass sends the view intent straight to the link handler without intent resolution.
        // follow starts each activity the handler starts in turn and answers the last one.
        Activity activity = AppLauncher.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.platform.example/posts/" + postId))
                .setClass(app, AppLinkHandlerActivity.class));
        assertTrue(activity instanceof ViewPostFullActivity);
        return (ViewPostFullActivity) activity;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Answers null while the view is absent, so waitFor conditions can poll before the layout
        // is inflated or bound.
        return view == null ? null : String.valueOf(view.getText());
    }

    private static WebView body(Activity activity) {
        // The post's WebView is added at runtime as the container's first child, so it is found by
        // position rather than by id.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.post_web_content_container)).getChildAt(0);
    }

    @Test
    public void aLinkToAPostOpensItWithItsTitleAndBody() throws Exception {
        ViewPostFullActivity activity = openPostLink("1001");
        assertTrue(AppLauncher.waitFor(() -> "Quarterly results are in".equals(text(activity, R.id.post_title))));
        // The screen hands the body to its WebView through loadDataWithBaseURL; the shadow records
        // the HTML from the last such call.
        String html = shadowOf(body(activity)).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the failure message, so a failed check prints the body that was
        // actually loaded.
        assertTrue(html, html.contains("Revenue grew 12% this quarter, led by the new product line."));
        // the post is on screen, not only filled in: title, author, body, and its likes/comments/share bar
        assertTrue(activity.findViewById(R.id.post_title).isShown());
        assertEquals("By Dana Manager", text(activity, R.id.post_author));
        assertTrue(activity.findViewById(R.id.post_author).isShown());
        assertTrue(body(activity).isShown());
        assertTrue(activity.findViewById(R.id.like_count_text).isShown());
        assertTrue(activity.findViewById(R.id.discussion_view_share_check_box).isShown());
    }

    @Test
    public void aLinkInThePostOpensThatPostOnItsOwnScreen() throws Exception {
        ViewPostFullActivity activity = openPostLink("1001");
        // Waiting for any title means the post and its WebView are bound before the link is
        // tapped.
        assertTrue(AppLauncher.waitFor(() -> text(activity, R.id.post_title) != null));
        // A true answer means the WebView client took the link itself instead of letting the
        // WebView load it. The activity it started is then taken from the shadow's queue of
        // started activities.
        assertTrue(tapLink(activity, "https://link.platform.example/posts/1002"));
        Activity next = AppLauncher.follow(shadowOf(app).getNextStartedActivity());
        assertTrue(next instanceof ViewPostFullActivity);
        assertTrue(AppLauncher.waitFor(() -> "Acme Rocket 2 launches".equals(text(next, R.id.post_title))));
    }

    /** A tap on the link in the post's body (what its web view is told); answers whether the app took it. */
    private static boolean tapLink(Activity activity, String url) {
        // Calls the client's shouldOverrideUrlLoading directly, with a request that looks like a
        // user's tap: a GET on the main frame, with a gesture and no redirect. Its answer is the
        // method's result.
        WebView body = body(activity);
        Uri link = Uri.parse(url);
        return shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void theLinkOfALinkPostOpensInTheBrowsersTab() throws Exception {
        // the device's browser offers Custom Tabs (the post screen opens web links in one)
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Registers a browser activity that takes view intents, plus a service that answers the
        // Custom Tabs connection action. A bind to that action in the browser's package receives
        // BrowserTabs' binder, so the post screen finds a Custom Tabs provider.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.example.browser"), tabs, new BrowserTabs().onBind(null));

        // Post 1002's body carries an anchor to an outside site. The checks below confirm that
        // tapping it is taken by the app and starts a view intent for exactly that address.
        ViewPostFullActivity activity = openPostLink("1002");
        assertTrue(AppLauncher.waitFor(() -> text(activity, R.id.post_title) != null));
        // The body is loaded separately from the title, so its load is awaited on its own before
        // the HTML is read.
        assertTrue(AppLauncher.waitFor(() -> shadowOf(body(activity)).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(body(activity)).getLastLoadDataWithBaseURL().data.contains("<a href=\"https://acme.example/rocket2\">"));
        assertTrue(tapLink(activity, "https://acme.example/rocket2"));
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://acme.example/rocket2"), tab.getData());
    }

    /** A browser's Custom Tabs service that takes every call. */
    private static class BrowserTabs extends CustomTabsService {
        /**
         * The session calls (warmup, newSession, mayLaunchUrl, updateVisuals) answer true. The
         * messaging, relationship and file calls decline, with false, 0 or null.
         */
        protected boolean warmup(long flags) { return true; }
        protected boolean newSession(CustomTabsSessionToken session) { return true; }
        protected boolean mayLaunchUrl(CustomTabsSessionToken session, Uri url, android.os.Bundle extras, java.util.List<android.os.Bundle> others) { return true; }
        protected android.os.Bundle extraCommand(String command, android.os.Bundle args) { return null; }
        protected boolean updateVisuals(CustomTabsSessionToken session, android.os.Bundle bundle) { return true; }
        protected boolean requestPostMessageChannel(CustomTabsSessionToken session, Uri origin) { return false; }
        protected int postMessage(CustomTabsSessionToken session, String message, android.os.Bundle extras) { return 0; }
        protected boolean validateRelationship(CustomTabsSessionToken session, int relation, Uri origin, android.os.Bundle extras) { return false; }
        protected boolean receiveFile(CustomTabsSessionToken session, Uri uri, int purpose, android.os.Bundle extras) { return false; }
    }

    @Test
    public void aVoteOnThePostsPollIsKeptByThePlatform() throws Exception {
        ViewPostFullActivity activity = openPostLink("1005");
        // The choices container can exist before the options are bound, so the wait holds until
        // both options are in it.
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.quick_poll_choices) != null
                && ((android.view.ViewGroup) activity.findViewById(R.id.quick_poll_choices)).getChildCount() == 2));
        android.view.ViewGroup choices = activity.findViewById(R.id.quick_poll_choices);
        // Each choice row holds its label in quick_poll_view_original. Row 1 is expected to be
        // "Seaside", and clicking that label casts the vote.
        TextView seaside = choices.getChildAt(1).findViewById(R.id.quick_poll_view_original);
        assertEquals("Seaside", seaside.getText().toString());
        seaside.performClick();
        // the post shows the member's answer once the platform has it
        assertTrue(AppLauncher.waitFor(() -> !PostRepository.getPost("1005").survey.answers.isEmpty()));
        java.util.List<DsApiSubmittedAnswer> answers = ApiClient.getPost("1005", 465, null).result.survey.answers;
        assertEquals(1, answers.size());
        assertEquals(702, answers.get(0).optionId);

        // an image poll: the button under the red mug's picture votes for it, and the results show
        ViewPostFullActivity mugs = openLink("1102");
        try {
            assertTrue(AppLauncher.waitFor(() -> FeedTabTest.withText(mugs.findViewById(R.id.image_quick_poll), "Red mug") != null));
            FeedTabTest.withText(mugs.findViewById(R.id.image_quick_poll), "Red mug").performClick();
            // With one vote cast, by this member for the red mug, the results read 0% for blue and
            // 100% for red (1 of 1 votes).
            assertTrue(AppLauncher.waitFor(() -> FeedTabTest.withText(mugs.findViewById(R.id.image_quick_poll), "Blue mug: 0%\nRed mug: 100%") != null));
            assertEquals(714, ApiClient.getPost("1102", 465, null).result.survey.answers.get(0).optionId);
        } finally {
            // the stand-in and the app's cache are shared by the run's tests: the vote is undone
            AppLauncher.standIn().unanswer("1102", SessionManager.getInstance().getUserId());
            PostRepository.clear();
        }
    }

    @Test
    public void tappingThePostsImageShowsItFullscreen() throws Exception {
        // Post 1007 carries a single image. Tapping it starts FullscreenImageActivity, which must
        // decode the image's URI from its extras and show it.
        ViewPostFullActivity activity = openPostLink("1007");
        assertTrue(AppLauncher.waitFor(() -> "Welcome our new colleagues".equals(text(activity, R.id.post_title))));
        // the picture shows once the media is bound
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.view_media_image).isShown()));
        activity.findViewById(R.id.view_media_image).performClick();
        Activity fullscreen = AppLauncher.follow(shadowOf(app).getNextStartedActivity());
        assertTrue(fullscreen instanceof FullscreenImageActivity);
        assertEquals(Uri.parse("https://acme.standin.test/img/starters.jpg"), FullscreenImageActivity.parseImageUri(fullscreen.getIntent().getExtras()));
        assertTrue(fullscreen.findViewById(R.id.fullscreen_image).isShown());
    }

    @Test
    public void tappingThePostsGalleryOpensIt() throws Exception {
        ViewPostFullActivity activity = openPostLink("1003");
        assertTrue(AppLauncher.waitFor(() -> "Summer party photos".equals(text(activity, R.id.post_title))));
        android.view.ViewGroup pager = activity.findViewById(R.id.view_media_image_viewer);
        assertTrue(pager.isShown());
        pager.getChildAt(0).performClick();
        // The gallery opens as a fragment, whose transaction is committed on the main looper, so
        // the looper is run before the fragment manager is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment gallery = activity.getSupportFragmentManager().findFragmentByTag(ViewPostImageGalleryFragment.TAG);
        assertTrue(gallery != null && gallery.requireView().isShown());
    }

    @Test
    public void tappingThePostsVideoPlaysItAndItsFullscreenButtonOpensTheFullscreenPlayer() throws Exception {
        ViewPostFullActivity activity = openPostLink("1004");
        assertTrue(AppLauncher.waitFor(() -> "Rocket 2 in 60 seconds".equals(text(activity, R.id.post_title))));
        // Tapping the media view of post 1004 replaces the picture with the native video player.
        // Its fullscreen button is found by its label text and must start FullscreenVideoActivity.
        activity.findViewById(R.id.view_media_image).performClick();
        android.view.ViewGroup player = activity.findViewById(R.id.view_media_native_video);
        assertTrue(player.isShown());
        FeedTabTest.withText(player, activity.getString(R.string.video_fullscreen_enter)).performClick();
        Activity fullscreen = AppLauncher.follow(shadowOf(app).getNextStartedActivity());
        assertTrue(fullscreen instanceof FullscreenVideoActivity);
    }

    @Test
    public void tappingThePostsDocumentDownloadsIt() throws Exception {
        ViewPostFullActivity activity = openPostLink("1006");
        assertTrue(AppLauncher.waitFor(() -> "Travel policy 2027".equals(text(activity, R.id.post_title))));
        android.view.ViewGroup documents = activity.findViewById(R.id.documents_view);
        assertTrue(documents.isShown());
        FeedTabTest.withText(documents, "travel-policy-2027.pdf").performClick();
        // Robolectric's DownloadManager records each enqueued request. The last one recorded is
        // the one this tap made.
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue(AppLauncher.waitFor(() -> downloads.getRequestCount() > 0));
        assertEquals(Uri.parse("https://acme.standin.test/docs/travel-policy-2027.pdf"), shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri());
    }

    @Test
    public void aDocumentAnEarlierDownloadLeftInDownloadsOpensThroughTheAppsFileProvider() throws Exception {
        // as on a device, the public Downloads folder lies in the external storage
        java.io.File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        // Makes the external storage directory the parent of the public Downloads folder, so
        // Downloads lies inside it. A file named as the post's document is then put there before
        // the post is opened.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        java.nio.file.Files.write(new java.io.File(downloads, "travel-policy-2027.pdf").toPath(), "%PDF-1.4".getBytes());
        ViewPostFullActivity activity = openPostLink("1006");
        assertTrue(AppLauncher.waitFor(() -> "Travel policy 2027".equals(text(activity, R.id.post_title))));
        // Because the file already exists, the tap opens it instead of downloading it again. The
        // view intent must carry a content URI, whose stream gives back the bytes written above.
        FeedTabTest.withText(activity.findViewById(R.id.documents_view), "travel-policy-2027.pdf").performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("content", opened.getData().getScheme());
        assertEquals("%PDF-1.4", new String(app.getContentResolver().openInputStream(opened.getData()).readAllBytes()));
    }

    @Test
    public void likingAndUnlikingThePostCountsOnScreenAndOnThePlatform() throws Exception {
        // This post is opened from the signed-in feed rather than from a link. Tapping the post's
        // row starts the post screen.
        androidx.recyclerview.widget.RecyclerView feed = FeedTabTest.openFeed(Drawer.signedInHome());
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(feed, "Quarterly results are in") != null));
        FeedTabTest.postWith(feed, "Quarterly results are in").findViewById(R.id.post_inner_view_container).performClick();
        Activity activity = AppLauncher.follow(shadowOf(app).getNextStartedActivity());
        // The post starts at 2 likes, and the member's own like is among them. So the first tap
        // unlikes, taking it to "1 Like", and the second tap likes again, taking it back to "2
        // Likes". The platform's likeCount must follow both steps.
        assertTrue(AppLauncher.waitFor(() -> "2 Likes".equals(text(activity, R.id.like_count_text))));
        activity.findViewById(R.id.discussion_view_like_check_box).performClick();
        assertTrue(AppLauncher.waitFor(() -> "1 Like".equals(text(activity, R.id.like_count_text))));
        assertEquals(1, ApiClient.getPost("1001", 465, null).result.statistics.likeCount);
        activity.findViewById(R.id.discussion_view_like_check_box).performClick();
        assertTrue(AppLauncher.waitFor(() -> "2 Likes".equals(text(activity, R.id.like_count_text))));
        assertEquals(2, ApiClient.getPost("1001", 465, null).result.statistics.likeCount);
    }

    @Test
    public void theSharesCountAndTheSharersListFollowAShareFromThePostScreen() throws Exception {
        ViewPostFullActivity activity = openPostLink("1007");
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.discussion_view_share_check_box) != null
                && activity.findViewById(R.id.discussion_view_share_check_box).isShown()));
        // Sam shares the post now, to his two channels
        activity.findViewById(R.id.discussion_view_share_check_box).performClick();
        SharePostTest.shareNow(Drawer.nextScreen(SharePostActivity.class), "Say hello");

        // the post screen counts both shares, and the sharers list says when Sam shared
        assertTrue(AppLauncher.waitFor(() -> "2 Shares".equals(text(activity, R.id.share_count_text))));
        activity.findViewById(R.id.share_count_text).performClick();
        Activity sharers = AppLauncher.follow(shadowOf(app).getNextStartedActivity());
        // The sharers list describes the member's own shares with a plural for a quantity of 2,
        // followed by today's date as DateFormatter writes it.
        String shared = activity.getResources().getQuantityString(R.plurals.share_list_self_description, 2, 2);
        assertTrue(AppLauncher.waitFor(() -> text(sharers, R.id.item_user_subtitle) != null && !text(sharers, R.id.item_user_subtitle).isEmpty()));
        assertEquals(shared + " " + DateFormatter.formatDate(new java.util.Date()), text(sharers, R.id.item_user_subtitle));
        // one member, two shares
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.withText(sharers.getWindow().getDecorView(), "1 member shared this 2 times") != null));
    }
}
