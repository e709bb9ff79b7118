/*
 * Checks the offline path. With no internet capability reported, a launch lands on
 * NoInternetConnectionActivity. Once connectivity returns, retry finishes it with RESULT_OK, and
 * handing that result to HomeActivity makes it build its four tabs.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.NoInternetConnectionActivity;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoInternetTest {
    @Test
    public void offlineTheAppShowsTheNoInternetScreenAndRetryReturnsToTheTabs() throws Exception {
        SignedIn.signIn("sam@acme.example", "member-pass");
        // SignedIn.signIn turns the connection on, so it is switched off only after sign-in and
        // before launch.
        SignedIn.online(false);

        Activity screen = AppLauncher.launch();
        assertTrue(screen instanceof NoInternetConnectionActivity);
        SignedIn.online(true);
        screen.findViewById(R.id.no_internet_retry).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        Activity home = HelperActivity.findActivity(HomeActivity.class);
        // Robolectric does not pass a finished activity's result back to its caller. The test
        // therefore hands HomeActivity the intent it started for result, together with RESULT_OK.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The HomeActivity is looked up again on every poll rather than reusing the reference from
        // above.
        assertTrue(AppLauncher.waitFor(() -> {
            Activity current = HelperActivity.findActivity(HomeActivity.class);
            return current != null && HomeActivityTest.tabLabels(current).size() == 4;
        }));
    }
}
