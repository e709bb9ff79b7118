/*
 * Tests the flows where the login screen hands off to web pages in its WebView: single sign-on,
 * completing an invited registration, and creating an account from the feed or from the sign-in
 * page. The shadow WebView does not run pages, so submitPage does the browser's work. It reads the
 * URL the WebView was last told to load and fetches that page over HTTP. It then posts the page's
 * hidden mode and redirect_uri values together with the test's own fields, and passes the 302
 * Location back through the WebView client. SignInTest.assertOnTabHome then checks that the login
 * ended on the home screen.
 */
package com.garlevio.android.voicestorm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * The platform's web pages in the login screen's web view; the test plays the browser: it loads
 * the page the web view was given, sends its form, and hands the redirect to the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {
    /**
     * Returns either the Location header of a 302 or the response body as UTF-8 text. Redirects
     * are not followed, so the app's callback URL is captured instead of requested. For any other
     * status the body is read through getInputStream, which throws on error codes.
     */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        // With a form, the body is written before getResponseCode, and that call is what sends the
        // request.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() == 302) {
            return c.getHeaderField("Location");
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Pulls a hidden input's value with a regex that needs name before value, with exactly one
     * space and double quotes; a missing field fails the test. Only &amp; is unescaped, so a value
     * written as a=1&amp;b=2 comes back as a=1&b=2.
     */
    private static String hidden(String html, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(html);
        assertTrue(m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** Sends the web view's page with the fields; hands the answer's redirect to the web view. */
    private static void submitPage(Activity activity, String heading, String fields) throws Exception {
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_web_view) != null));
        WebView web = activity.findViewById(R.id.login_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        String page = fetch(url, null);
        assertTrue(page.contains(heading));
        // The hidden values are sent back. redirect_uri is URL-encoded because it is itself a URL,
        // while the caller's fields arrive already encoded (for example %40 for the at sign).
        String form = "mode=" + hidden(page, "mode") + "&redirect_uri="
                + URLEncoder.encode(hidden(page, "redirect_uri"), "UTF-8") + "&" + fields;
        // The form goes to the page URL with its query string cut off. This expects the loaded URL
        // to contain '?', since indexOf would otherwise return -1 and substring would throw.
        String callback = fetch(url.substring(0, url.indexOf('?')), form);
        assertTrue(callback.startsWith("appacme://login?token="));
        // The client must claim the callback URL by returning true; that is how the app receives
        // the token.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
    }


    /**
     * The registration tests create these two accounts, and removing them after every test lets
     * those tests run again against the same data.
     */
    @After
    public void removeNewMembers() {
        AppLauncher.standIn().removeMember("robin@acme.example");
        AppLauncher.standIn().removeMember("kim@acme.example");
    }

    @Test
    public void singleSignOnThroughTheCompanysSignInPage() throws Exception {
        Activity activity = AppLauncher.signInScreen();
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_choose_method_sso) != null));
        View sso = activity.findViewById(R.id.login_choose_method_sso);
        // The SSO button must be visible, not just present, before it is tapped.
        assertEquals(View.VISIBLE, sso.getVisibility());
        sso.performClick();
        submitPage(activity, "Sign in with your company account", "identifier=sam%40acme.example&password=member-pass");
        SignInTest.assertOnTabHome(activity, "Sam Member");
    }

    @Test
    public void invitedMemberCompletesRegistrationOnTheWeb() throws Exception {
        // The invitation is set up before signing in, so the temporary password leads to the
        // complete-registration page rather than to the tab home.
        AppLauncher.standIn().invite("kim@acme.example", "Kim Invited", "temp-pass");
        Activity activity = SignInTest.openSignIn();
        SignInTest.signIn(activity, "kim@acme.example", "temp-pass");
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_complete_registration_continue) != null));
        assertEquals("kim@acme.example", ((android.widget.TextView) activity.findViewById(
                R.id.login_complete_registration_identifier)).getText().toString());
        activity.findViewById(R.id.login_complete_registration_continue).performClick();
        // Here the heading argument is a prefilled value attribute, which checks that the page
        // carries the invited address.
        submitPage(activity, "value=\"kim@acme.example\"", "displayName=Kim+Lee&email=kim%40acme.example&password=kims-own-pass");
        SignInTest.assertOnTabHome(activity, "Kim Lee");
    }

    @Test
    public void aVisitorCreatesAnAccountFromThePublicFeed() throws Exception {
        Activity feed = AppLauncher.launch();
        assertTrue(AppLauncher.waitFor(() -> feed.findViewById(R.id.text_button) != null && feed.findViewById(R.id.text_button).isShown()));
        feed.findViewById(R.id.text_button).performClick();
        // The feed's button starts the login activity; its intent is taken from the application's
        // queue and passed to AppLauncher.follow.
        Activity login = AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the login screen goes straight to the platform's registration page
        submitPage(login, "Create your account",
                "displayName=Robin+Newcomer&email=robin%40acme.example&password=robin-pass");
        SignInTest.assertOnTabHome(login, "Robin Newcomer");
    }

    @Test
    public void newMemberRegistersOnTheWebAndIsSignedIn() throws Exception {
        Activity activity = SignInTest.openSignIn();
        activity.findViewById(R.id.login_sign_in_new_account).performClick();
        submitPage(activity, "Create your account",
                "displayName=Robin+Newcomer&email=robin%40acme.example&password=robin-pass");
        SignInTest.assertOnTabHome(activity, "Robin Newcomer");
    }
}
