package com.garlevio.android.voicestorm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.garlevio.android.voicestorm.MUCActivity;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import api.SessionManager;

/**
 * The community set its usage terms for a member (Taylor): signing in opens the gate, which the
 * member must agree to before the app lets them in.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplianceGateTest {
    private static final String MEMBER = "taylor@acme.example";

    private Activity login;
    private ShadowActivity.IntentForResult gate;

    /** Signs the member in on the login screen; answers the gate it opens. */
    private Activity openGate() throws Exception {
        login = SignInTest.openSignIn();
        SignInTest.signIn(login, MEMBER, "taylor-pass");
        assertTrue(AppLauncher.waitFor(() -> (gate = shadowOf(login).getNextStartedActivityForResult()) != null
                && MUCActivity.class.getName().equals(gate.intent.getComponent().getClassName())));
        Activity muc = Robolectric.buildActivity(MUCActivity.class, gate.intent).setup().get();
        assertTrue(AppLauncher.waitFor(() -> muc.findViewById(R.id.muc_agree) != null));
        assertEquals("Terms of use", ((TextView) muc.findViewById(R.id.muc_title)).getText().toString());
        return muc;
    }

    /** The gate has closed: the login screen gets its result, as the system hands it back. */
    private void gateClosed(Activity muc) {
        assertTrue(AppLauncher.waitFor(muc::isFinishing));
        shadowOf(login).receiveResult(gate.intent, shadowOf(muc).getResultCode(), shadowOf(muc).getResultIntent());
    }

    @After
    public void termsAgain() {
        AppLauncher.standIn().requireTerms(MEMBER, true);
    }

    @Test
    public void agreeingLetsTheMemberIn() throws Exception {
        Activity muc = openGate();
        muc.findViewById(R.id.muc_agree).performClick();
        gateClosed(muc);
        SignInTest.assertOnTabHome(login, "Taylor Newhire");
    }

    @Test
    public void decliningSignsTheMemberOut() throws Exception {
        Activity muc = openGate();
        muc.findViewById(R.id.muc_decline).performClick();
        assertTrue(AppLauncher.waitFor(() -> muc.findViewById(R.id.muc_try_again) != null));
        assertEquals("You declined the terms of use", ((TextView) muc.findViewById(R.id.muc_title)).getText().toString());
        // back leaves the gate: the member is signed out on the login screen
        muc.onBackPressed();
        gateClosed(muc);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.login_sign_in_button));
    }
}
