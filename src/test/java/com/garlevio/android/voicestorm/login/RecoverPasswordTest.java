/*
 * Drives the password-recovery flow from the sign-in page. The Submit button's enabled state is
 * checked for an empty, a whitespace-only and a filled e-mail field. Submitting must then reach
 * the sent page and leave the typed address as the last entry in
 * AppLauncher.standIn().recoveryMails().
 */
package com.garlevio.android.voicestorm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {
    @Test
    public void forgotPasswordSendsTheRecoveryMailAndShowsTheSentPage() throws Exception {
        Activity activity = SignInTest.openSignIn();
        activity.findViewById(R.id.login_sign_in_forgot_password).performClick();
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_recover_submit) != null));
        TextView email = activity.findViewById(R.id.login_recover_email);
        // blank: Submit stays disabled
        assertFalse(activity.findViewById(R.id.login_recover_submit).isEnabled());
        // Whitespace alone must count as blank, so the button stays disabled here too.
        email.setText("   ");
        assertFalse(activity.findViewById(R.id.login_recover_submit).isEnabled());
        email.setText("dana@acme.example");
        assertTrue(activity.findViewById(R.id.login_recover_submit).isEnabled());
        activity.findViewById(R.id.login_recover_submit).performClick();
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_recover_sent_title) != null));
        // Only the last entry is compared, so any earlier entries in the list don't affect the
        // check.
        assertEquals("dana@acme.example", AppLauncher.standIn().recoveryMails().get(AppLauncher.standIn().recoveryMails().size() - 1));
    }
}
