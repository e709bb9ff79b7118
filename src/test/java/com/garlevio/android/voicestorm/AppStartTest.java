/*
 * Launches the app with no saved session and follows sign-in from the public feed to the login
 * screen. The login screen fills its title after loading, so the test waits for the title view
 * before reading it, and then checks the welcome text and the sign-in wording.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garlevio.android.voicestorm.login.LoginActivity;
import com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void withoutSessionTheLauncherShowsThePublicFeedWhoseSignInShowsTheCommunitysLoginScreen() throws Exception {
        Activity feed = AppLauncher.launch();
        assertTrue(feed instanceof PublicFeedActivity);
        Activity activity = AppLauncher.tapSignIn(feed);
        assertTrue(activity instanceof LoginActivity);
        // Polls until the title view exists, since it is not present right after the activity
        // starts.
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_choose_method_title) != null));
        TextView title = activity.findViewById(R.id.login_choose_method_title);
        assertEquals("Welcome to Acme Kaleidoscope", title.getText().toString());
        TextView signIn = activity.findViewById(R.id.login_choose_method_sign_in);
        // worded with the identifier the stand-in's community settings name
        assertTrue(signIn.getText().toString().contains("Work e-mail"));
    }
}
