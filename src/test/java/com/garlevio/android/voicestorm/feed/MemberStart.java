/*
 * Brings the app to the state the feed tests need: a member signed in on an online device, started
 * on the tab home. home gives the active network internet access, waits on the sign-in screen for
 * a community id, signs in through LoginRepository and stores the fetched user before launching.
 * open builds any screen an intent names.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.garlevio.android.voicestorm.login.LoginRepository;
import com.swkaleidoscope.tools.AppLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

/**
 * The app started by a signed-in member on an online device (the feed area's tests).
 */
final class MemberStart {
    private MemberStart() {
    }

    /** Signs the member in through the app's own code, then starts the app again: the tab home. */
    static Activity home(String email, String password) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network gets the internet capability, so the app treats the device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);

        AppLauncher.signInScreen();
        // Sign-in waits until the sign-in screen has set a nonzero sphere id.
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        AtomicBoolean signedIn = new AtomicBoolean();
        LoginRepository.getInstance().signIn(email, password, ok -> {
            signedIn.set(ok);
            // The callback is a Kotlin function type, so it must return Unit.
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(AppLauncher.waitFor(signedIn::get));
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        return AppLauncher.launch();
    }

    /** Creates the screen the intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Idling after setup runs the work the new screen posted before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
