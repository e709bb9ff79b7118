/*
 * Checks where app links land. `link` builds an `ACTION_VIEW` intent for a URL, aimed directly at
 * `AppLinkHandlerActivity`, and `SignedIn.follow` returns the activity it ends up on. For a
 * signed-in member, a tab link opens `HomeActivity` on the named tab and a shares link opens
 * `SharesViewActivity`. For a signed-out app, a login link opens `LoginActivity` with the
 * community id taken from the link.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garlevio.android.voicestorm.applink.AppLinkHandlerActivity;
import com.garlevio.android.voicestorm.login.LoginActivity;
import com.garlevio.android.voicestorm.shares.SharesViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {
    static Intent link(String url) {
        // `setClass` makes the intent explicit, so it reaches the handler without relying on
        // intent filters, with the URL carried as data.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), AppLinkHandlerActivity.class);
    }

    @Test
    public void aLinkToATabOpensTheAppAtThatTab() throws Exception {
        SignedIn.launch("sam@acme.example", "member-pass");
        Activity activity = SignedIn.follow(link("https://link.platform.example/notifications?s=4242&e=ev-1"));
        assertTrue(activity instanceof HomeActivity);
        TabLayout tabs = activity.findViewById(R.id.activity_tabs);
        // The tab labels appear asynchronously, so all four must exist before the selected
        // position is used to index them.
        assertTrue(AppLauncher.waitFor(() -> HomeActivityTest.tabLabels(activity).size() == 4));
        assertEquals("Notifications", HomeActivityTest.tabLabels(activity).get(tabs.getSelectedTabPosition()));
        // a link to the member's shares opens them as the drawer's "My shares" does
        assertTrue(SignedIn.follow(link("https://link.platform.example/shares")) instanceof SharesViewActivity);
    }

    @Test
    public void aLoginLinkOpensTheLoginScreen() throws Exception {
        // Launched without signing in, so the login link is followed from the public feed.
        Activity feed = AppLauncher.launch();
        // the public feed has found the community before the link is followed
        assertTrue(AppLauncher.waitFor(() -> feed.findViewById(R.id.primary_button) != null && feed.findViewById(R.id.primary_button).isShown()));
        Activity activity = SignedIn.follow(link("appacme://login?s=1001"));
        assertTrue(activity instanceof LoginActivity);
        // The link's s=1001 is expected to arrive as the long extra 1001. The default 0 would mean
        // the extra is missing.
        assertEquals(1001L, activity.getIntent().getLongExtra("com.garlevio.android.voicestorm.SphereId", 0));
        // and the login screen has looked its community up (nothing of this test lands in the next)
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_progress_layout) == null
                || activity.findViewById(R.id.login_progress_layout).getVisibility() != android.view.View.VISIBLE));
    }
}
