/*
 * Checks the login screen's community search after the backend's community code changes while the
 * app runs. openFindByCode launches the app, waits for the public feed, and changes the code
 * through AppLauncher.standIn(). It then follows a login app link, so the login screen looks the
 * build's code up again, fails, and shows the search field. The @After hook restores the code. The
 * tests find the community by code, by e-mail or from a scanned QR code, check the error for an
 * unknown code, or open the environment screen with three taps.
 */
package com.garlevio.android.voicestorm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.applink.AppLinkHandlerActivity;
import com.garlevio.android.voicestorm.debug.DebugActivity;
import com.garlevio.barcode.camera.BarcodeCamera;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The build's own community code no longer finds the community (its administrator changed it),
 * so the login screen asks for the community: by code, by email or from a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class FindCommunityTest {
    private Activity openFindByCode() throws Exception {
        Activity feed = AppLauncher.launch();
        // The visible primary button marks the public feed as loaded. The code change comes only
        // after that, so the launch itself still finds the community.
        assertTrue(AppLauncher.waitFor(() -> feed.findViewById(R.id.primary_button) != null
                && feed.findViewById(R.id.primary_button).isShown()));
        // the administrator changes the code while the public feed shows; a login link that names no
        // community has the login screen look the build's code up again
        AppLauncher.standIn().setCommunityCode("ACME-2027");
        // setClass sends the link to AppLinkHandlerActivity explicitly. AppLauncher.follow starts
        // each activity the link leads to and answers the last one, the login screen.
        Activity activity = AppLauncher.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("appacme://login"))
                .setClass(feed, AppLinkHandlerActivity.class));
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_find_community_code_or_email) != null));
        return activity;
    }

    /**
     * Asserts that the button is enabled once text is entered. Since the button is disabled while
     * the field is empty, this helper cannot be used with empty text.
     */
    private static void find(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.login_find_community_code_or_email)).setText(text);
        assertTrue(activity.findViewById(R.id.login_find_community_button).isEnabled());
        activity.findViewById(R.id.login_find_community_button).performClick();
    }

    /**
     * Returns the result of the wait instead of asserting, so each caller asserts it.
     */
    private static boolean onChooseMethod(Activity activity) {
        return AppLauncher.waitFor(() -> activity.findViewById(R.id.login_choose_method_title) != null);
    }

    @After
    public void restoreCode() {
        // Runs after every test, because openFindByCode leaves the backend on the changed code.
        AppLauncher.standIn().setCommunityCode("!KKHZ");
    }

    @Test
    public void findsTheCommunityByCode() throws Exception {
        Activity activity = openFindByCode();
        // With the field still empty, the search button is disabled.
        assertFalse(activity.findViewById(R.id.login_find_community_button).isEnabled());
        find(activity, "ACME-2027");
        assertTrue(onChooseMethod(activity));
        assertEquals("Welcome to Acme Kaleidoscope",
                ((TextView) activity.findViewById(R.id.login_choose_method_title)).getText().toString());
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        Activity activity = openFindByCode();
        find(activity, "NO-SUCH-CODE");
        TextView input = activity.findViewById(R.id.login_find_community_code_or_email);
        assertTrue(AppLauncher.waitFor(() -> input.getError() != null));
        assertEquals("No community was found with that code.", input.getError().toString());
    }

    @Test
    public void findsTheCommunityByEmail() throws Exception {
        Activity activity = openFindByCode();
        // The link switches the same screen to e-mail search. Waiting for the title to mention
        // email makes sure the switch has happened before find types into the field.
        activity.findViewById(R.id.login_find_community_link).performClick();
        assertTrue(AppLauncher.waitFor(() -> ((TextView) activity.findViewById(R.id.login_find_community_title))
                .getText().toString().contains("email")));
        find(activity, "sam@acme.example");
        assertTrue(onChooseMethod(activity));
    }

    @Test
    public void findsTheCommunityFromAQrCode() throws Exception {
        Activity activity = openFindByCode();
        activity.findViewById(R.id.login_scan_qr_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginQrCodeScanningActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Built through a controller that is kept, so the scanner can later be taken through
        // pause, stop and destroy.
        ActivityController<LoginQrCodeScanningActivity> scanning = Robolectric.buildActivity(LoginQrCodeScanningActivity.class, scan.intent).setup();
        Activity scanner = scanning.get();
        // Hands the scanner a QR code that carries a community address; show must report success.
        assertTrue(BarcodeCamera.show("https://acme.standin.test/"));
        assertTrue(AppLauncher.waitFor(() -> {
            // Each poll moves the main looper's clock forward by 200 ms, so work the scanner posts
            // with a delay can run before isFinishing is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return scanner.isFinishing();
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // the system ends the finished scanner
        scanning.pause().stop().destroy();
        // Robolectric does not return the result to the caller, so the test delivers RESULT_OK
        // itself. Because no data intent is passed, the scanned community reaches the login screen
        // some other way than the result.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, null);
        assertTrue(onChooseMethod(activity));
    }

    @Test
    public void tripleTapOpensTheEnvironmentScreen() throws Exception {
        Activity activity = openFindByCode();
        // The third click is expected to start the debug screen for result, which is read next.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.login_switch_environment_button).performClick();
        }
        Intent debug = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DebugActivity.class, debug).setup().get();
        RadioGroup environments = screen.findViewById(R.id.debug_environments);
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1) gives
        // null. assertNotNull therefore fails if no environment is selected.
        RadioButton checked = screen.findViewById(environments.getCheckedRadioButtonId());
        assertNotNull(checked);
        assertTrue(checked.getText().toString().startsWith("Stand-in"));
        // Saving without changing the selection still finishes the screen with RESULT_OK.
        screen.findViewById(R.id.debug_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
