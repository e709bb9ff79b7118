/*
 * Changes the signed-in member's email from the settings screen and checks the PIN verification
 * that follows. The test enters a new address, confirms it in the dialog and reads the PIN mailed
 * to that address from AppLauncher's outbox. It types a wrong PIN and expects the failure title,
 * then the right one and expects the success subtitle and a verified new address on the current
 * user. The finally block verifies the old address again through ApiClient, using the member's id
 * and the newest mail to that address.
 */
package com.garlevio.android.voicestorm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.google.gson.JsonObject;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import api.ApiClient;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class EmailSettingTest {
    private static final String NEW_EMAIL = "sam.member@acme.example";

    @Test
    public void drawerSettingsChangesTheEmailAndVerifiesItWithTheMailedPin() throws Exception {
        Activity home = Drawer.signedInHome();
        Drawer.tapItem(home, R.string.profile_community_drawer_item_settings);
        Activity settings = Drawer.nextScreen(SettingsActivity.class);
        settings.findViewById(R.id.email_setting_container).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EmailSettingActivity.class.getName(), next.getComponent().getClassName());
        // Cast to FragmentActivity so the confirmation dialog can be found through its support
        // fragment manager.
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(EmailSettingActivity.class, next).setup().get();
        try {
            EditText entry = screen.findViewById(R.id.email_entry);
            assertEquals("sam@acme.example", entry.getText().toString());

            entry.setText(NEW_EMAIL);
            shadowOf(screen).clickMenuItem(R.id.menu_done);
            // The confirmation appears as a GenericDialogFragment under its tag after the done
            // item, so the test waits for it.
            assertTrue(AppLauncher.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG) != null));
            DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A visible footer shows that the screen switched to PIN entry.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.footer_layout).getVisibility());

            String pin = mailedPin(NEW_EMAIL);
            // A wrong PIN of the same length: if the mailed one is 000000 the test types 111111,
            // otherwise 000000, so it never equals the real PIN.
            typePin(screen, pin.equals("000000") ? "111111" : "000000");
            TextView title = screen.findViewById(R.id.title_text);
            assertTrue(AppLauncher.waitFor(() -> screen.getString(R.string.message_verification_failed).contentEquals(title.getText())));

            typePin(screen, pin);
            TextView subtitle = screen.findViewById(R.id.subtitle_text);
            assertTrue(AppLauncher.waitFor(() -> screen.getString(R.string.message_verification_successful).contentEquals(subtitle.getText())));
            assertEquals(NEW_EMAIL, SessionManager.getInstance().getCurrentUser().email);
            assertTrue(SessionManager.getInstance().getCurrentUser().isEmailVerified);
        } finally {
            // the stand-in is shared by the run's tests: the member signs in with the old address again
            long id = SessionManager.getInstance().getUserId();
            ApiClient.sendVerifyEmail(id, "sam@acme.example");
            // sendVerifyEmail mails a fresh PIN first, and mailedPin reads the newest mail to that
            // address, so the PIN matches this request.
            ApiClient.verifyEmail(id, mailedPin("sam@acme.example"), false);
        }
    }

    /**
     * Scans the outbox from the last mail back, so the most recent PIN to that address wins; with
     * none, the test fails.
     */
    private static String mailedPin(String to) {
        List<JsonObject> mails = AppLauncher.standIn().outbox();
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (to.equals(mails.get(i).get("to").getAsString())) {
                return mails.get(i).get("pin").getAsString();
            }
        }
        throw new AssertionError("no mail to " + to);
    }

    /** Types the PIN a character at a time, as the keyboard does. */
    private static void typePin(Activity screen, String pin) {
        EditText hidden = screen.findViewById(R.id.pin_hidden);
        // Cleared first so a second attempt does not add to the digits of the first.
        hidden.setText("");
        for (char c : pin.toCharArray()) {
            hidden.append(String.valueOf(c));
        }
        // Idling lets the screen handle the typed digits before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
