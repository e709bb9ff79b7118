/*
 * Shared sign-in steps for the login tests, plus two tests of its own. openSignIn moves from the
 * method chooser to the sign-in page, and signIn fills and submits the form. After a successful
 * login, assertOnTabHome follows the launch chain: the login activity finishes, a MainActivity
 * intent is started, building that activity leads to a HomeActivity intent, and the drawer header
 * must show the expected name. RecoverPasswordTest and WebSignInTest reuse these static helpers.
 */
package com.garlevio.android.voicestorm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garlevio.android.voicestorm.feed.DrawerTest;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** From the start: choose method, then the sign-in page; answers the login screen. */
    public static Activity openSignIn() throws Exception {
        Activity activity = AppLauncher.signInScreen();
        // Each step waits until the next page's view exists, because the page change is not
        // immediate; a false result from waitFor fails the test.
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_choose_method_sign_in) != null));
        activity.findViewById(R.id.login_choose_method_sign_in).performClick();
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.id.login_sign_in_button) != null));
        return activity;
    }

    /**
     * Fills both fields and clicks without waiting. Callers wait for whichever outcome they
     * expect: a finished login, or an error on the password field.
     */
    public static void signIn(Activity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.login_sign_in_email_or_username)).setText(email);
        ((TextView) activity.findViewById(R.id.login_sign_in_password)).setText(password);
        activity.findViewById(R.id.login_sign_in_button).performClick();
    }

    /** The login screen closed and the start opened the tab home, whose drawer shows the member: answers it. */
    public static ActivityController<HomeActivity> assertOnTabHome(Activity login, String name) {
        // Both conditions must hold before the next started intent is read: the session is logged
        // in and the login activity is finishing.
        assertTrue(AppLauncher.waitFor(() -> SessionManager.getInstance().isLoggedIn() && login.isFinishing()));
        // Robolectric records started activities but does not run them, so each intent is taken
        // from the application's queue and built by hand. The HomeActivity intent is only expected
        // after MainActivity has been set up.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlevio.android.voicestorm.activity.MainActivity", main.getComponent().getClassName());
        Robolectric.buildActivity(com.garlevio.android.voicestorm.activity.MainActivity.class, main).setup();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlevio.android.voicestorm.feed.HomeActivity", home.getComponent().getClassName());
        // The controller is returned rather than the activity, so callers can still drive its
        // lifecycle.
        ActivityController<HomeActivity> activity = Robolectric.buildActivity(HomeActivity.class, home).setup();
        DrawerTest.openDrawer(activity.get());
        assertEquals(name, ((TextView) activity.get().findViewById(R.id.profile_community_header_name)).getText().toString());
        return activity;
    }

    @Test
    public void memberSignsInWithEmailAndPasswordAndLandsOnTheTabHome() throws Exception {
        Activity activity = openSignIn();
        signIn(activity, "sam@acme.example", "member-pass");
        assertOnTabHome(activity, "Sam Member");
    }

    @Test
    public void wrongPasswordShowsTheCommunitysErrorAndStaysSignedOut() throws Exception {
        Activity activity = openSignIn();
        // A wrong password must put the error text on the password field, keep the session logged
        // out and leave the sign-in button on screen.
        signIn(activity, "sam@acme.example", "not-the-password");
        TextView password = activity.findViewById(R.id.login_sign_in_password);
        assertTrue(AppLauncher.waitFor(() -> password.getError() != null));
        assertEquals("That e-mail and password don't match.", password.getError().toString());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNotNull(activity.findViewById(R.id.login_sign_in_button));
    }
}
