/*
 * Checks that an app link to a newsletter opens NewsletterActivity, that its WebFragment renders
 * the newsletter's HTML, and that a link tapped inside it leaves the app for another app. tap
 * builds the request handed straight to the fragment's WebViewClient. The test reads the loaded
 * data and the next started intent through Robolectric shadows.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garlevio.android.voicestorm.activity.NewsletterActivity;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {
    /**
     * Only getUrl depends on the argument; the other answers describe a person's tap on a
     * main-frame link: with a gesture, not a redirect, a GET with no headers.
     */
    static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aNewsletterLinkOpensTheNewsletterAndItsOtherLinksOpenInTheBrowser() throws Exception {
        SignedIn.launch("sam@acme.example", "member-pass");
        Activity activity = SignedIn.follow(AppLinkTest.link("https://link.platform.example/newsletters/51"));
        assertTrue(activity instanceof NewsletterActivity);
        FragmentActivity newsletter = (FragmentActivity) activity;
        // Waits for both the fragment and its view, since the fragment can be found before its
        // view exists, and the cast below needs the view.
        assertTrue(AppLauncher.waitFor(() -> newsletter.getSupportFragmentManager().findFragmentByTag("WebFragment") != null
                && newsletter.getSupportFragmentManager().findFragmentByTag("WebFragment").getView() != null));
        Fragment web = newsletter.getSupportFragmentManager().findFragmentByTag("WebFragment");
        WebView view = (WebView) web.getView();
        // The newsletter is loaded as data with a base URL rather than by URL, so the check reads
        // the HTML of the last loadDataWithBaseURL call.
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("December at Acme"));

        // Calls the client directly, as the WebView would on a tap. The ACTION_VIEW intent it
        // produces is recorded on the application by Robolectric instead of being started.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, tap("https://intranet.acme.example/events"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://intranet.acme.example/events", browser.getDataString());
    }
}
