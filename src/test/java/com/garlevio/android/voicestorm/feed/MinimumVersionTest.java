/*
 * Checks that launching the app shows an update dialog when the required minimum Android version
 * is above the installed one. The test signs a member in, raises the minimum through
 * AppLauncher.standIn(), launches, then waits for an AlertDialog and reads its message. The @After
 * hook lowers the minimum again so later tests start without the dialog.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.swkaleidoscope.tools.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MinimumVersionTest {
    @After
    public void allowAnyVersionAgain() {
        // Runs after every test here, so the minimum is reset even when an assertion fails midway.
        AppLauncher.standIn().setAndroidMinimumVersion("1.0.0");
    }

    @Test
    public void whenTheCommunityNeedsANewerAppTheStartShowsTheUpdateDialog() throws Exception {
        SignedIn.signIn("sam@acme.example", "member-pass");
        // the installed app is 22.6.0
        AppLauncher.standIn().setAndroidMinimumVersion("23.0.0");
        AppLauncher.launch();
        assertTrue(AppLauncher.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog update = ShadowDialog.getLatestDialog();
        TextView message = update.findViewById(android.R.id.message);
        // The message must name the required version, not only say that an update exists.
        assertTrue(message.getText().toString().contains("23.0.0"));
    }
}
