package com.garlevio.android.voicestorm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.activity.MUCHandlerActivity;
import com.garlevio.dsapi.v1.DsApiError;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import api.ApiClient;
import api.SessionManager;

/**
 * The community set its usage terms for a member: after signing in, the platform refuses the
 * member's calls until they agree, and the app's error handling opens the gate.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplianceGateTest {
    private static final String MEMBER = "dana@acme.example";

    /** Signs the member in; answers the gate the refused call opened. */
    private static Activity openGate(MUCHandlerActivity[] screen) throws Exception {
        AppLauncher.standIn().requireTerms(MEMBER, true);
        Activity activity = SignInTest.openSignIn();
        SignInTest.signIn(activity, MEMBER, "manager-pass");
        assertTrue(AppLauncher.waitFor(() -> SessionManager.getInstance().isLoggedIn()));
        DsApiError refused = ApiClient.getUser(0).error;
        assertEquals("member_usage_compliance", refused.code);
        screen[0] = (MUCHandlerActivity) activity;
        assertTrue(screen[0].handleApiErrors(false, null, null, refused));
        ShadowActivity.IntentForResult gate = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MUCActivity.class.getName(), gate.intent.getComponent().getClassName());
        Activity muc = Robolectric.buildActivity(MUCActivity.class, gate.intent).setup().get();
        assertTrue(AppLauncher.waitFor(() -> muc.findViewById(R.id.muc_agree) != null));
        assertEquals("Terms of use", ((TextView) muc.findViewById(R.id.muc_title)).getText().toString());
        return muc;
    }

    @After
    public void liftTerms() {
        AppLauncher.standIn().requireTerms(MEMBER, false);
    }

    @Test
    public void agreeingLetsTheMemberIn() throws Exception {
        MUCHandlerActivity[] screen = new MUCHandlerActivity[1];
        Activity muc = openGate(screen);
        muc.findViewById(R.id.muc_agree).performClick();
        assertTrue(AppLauncher.waitFor(muc::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(muc).getResultCode());
        assertNull(ApiClient.getUser(0).error);
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void decliningSignsTheMemberOut() throws Exception {
        MUCHandlerActivity[] screen = new MUCHandlerActivity[1];
        Activity muc = openGate(screen);
        muc.findViewById(R.id.muc_decline).performClick();
        assertTrue(AppLauncher.waitFor(() -> muc.findViewById(R.id.muc_try_again) != null));
        assertEquals("You declined the terms of use", ((TextView) muc.findViewById(R.id.muc_title)).getText().toString());
        // the platform now refuses the member: the app clears the session and returns to the start
        DsApiError refused = ApiClient.getUser(0).error;
        assertTrue(screen[0].handleApiErrors(false, null, null, refused));
        assertFalse(SessionManager.getInstance().isLoggedIn());
        Intent next;
        String main = "com.garlevio.android.voicestorm.activity.MainActivity";
        boolean toMain = false;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            toMain |= main.equals(next.getComponent().getClassName());
        }
        assertTrue(toMain);
    }
}
