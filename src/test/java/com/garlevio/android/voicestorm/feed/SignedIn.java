package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlevio.android.voicestorm.login.LoginRepository;
import com.swkaleidoscope.tools.AppLauncher;

import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

/**
 * Starts the app for a signed-in member of the stand-in: the first start finds the build's
 * community (the login screen), the app's own sign-in code signs the member in, and the next
 * start lands where a signed-in member lands.
 */
final class SignedIn {
    private SignedIn() {
    }

    static Activity launch(String email, String password) throws Exception {
        AppLauncher.launch();
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        AtomicBoolean signedIn = new AtomicBoolean();
        LoginRepository.getInstance().signIn(email, password, ok -> {
            signedIn.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(AppLauncher.waitFor(signedIn::get));
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        return AppLauncher.launch();
    }
}
