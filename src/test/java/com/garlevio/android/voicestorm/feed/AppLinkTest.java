package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garlevio.android.voicestorm.applink.AppLinkHandlerActivity;
import com.garlevio.android.voicestorm.login.LoginActivity;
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
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), AppLinkHandlerActivity.class);
    }

    @Test
    public void aLinkToATabOpensTheAppAtThatTab() throws Exception {
        SignedIn.launch("sam@acme.example", "member-pass");
        Activity activity = SignedIn.follow(link("https://link.platform.example/notifications?s=4242&e=ev-1"));
        assertTrue(activity instanceof HomeActivity);
        TabLayout tabs = activity.findViewById(R.id.activity_tabs);
        assertTrue(AppLauncher.waitFor(() -> HomeActivityTest.tabLabels(activity).size() == 4));
        assertEquals("Notifications", HomeActivityTest.tabLabels(activity).get(tabs.getSelectedTabPosition()));
    }

    @Test
    public void aLoginLinkOpensTheLoginScreen() throws Exception {
        AppLauncher.launch();
        Activity activity = SignedIn.follow(link("appacme://login?s=1001"));
        assertTrue(activity instanceof LoginActivity);
        assertEquals(1001L, activity.getIntent().getLongExtra("com.garlevio.android.voicestorm.SphereId", 0));
    }
}
