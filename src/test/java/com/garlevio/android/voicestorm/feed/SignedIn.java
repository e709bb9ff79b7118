package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garlevio.android.voicestorm.login.LoginRepository;
import com.swkaleidoscope.tools.AppLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** Starts the intent's activity and each activity it starts in turn; answers the last. */
    @SuppressWarnings("unchecked")
    static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        for (Intent next = intent; next != null; next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static Activity launch(String email, String password) throws Exception {
        signIn(email, password);
        return AppLauncher.launch();
    }

    /**
     * Signs the member in through the app's own code, then closes the app (the login screen
     * stops): the next start is a fresh start that lands on the tab home.
     */
    static void signIn(String email, String password) throws Exception {
        Activity login = AppLauncher.launch();
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        AtomicBoolean signedIn = new AtomicBoolean();
        LoginRepository.getInstance().signIn(email, password, ok -> {
            signedIn.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(AppLauncher.waitFor(signedIn::get));
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        ActivityController.of(login).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
