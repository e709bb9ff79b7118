package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;

import com.garlevio.android.voicestorm.login.LoginRepository;
import com.swkaleidoscope.tools.AppLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

/**
 * Starts the app for a signed-in member of the stand-in: a first start opens the public feed,
 * whose "Sign in" opens the login screen that finds the build's community, the app's own sign-in
 * code signs the member in, the app is closed, and the next start lands where a signed-in member
 * lands.
 */
final class SignedIn {
    private SignedIn() {
    }

    /** Starts the intent's activity and each activity it starts in turn; answers the last. */
    static Activity follow(Intent intent) throws Exception {
        return AppLauncher.follow(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity run(Intent intent, List<ActivityController<?>> started) throws Exception {
        Activity activity = null;
        for (Intent next = intent; next != null; next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            started.add(controller);
            activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static Activity launch(String email, String password) throws Exception {
        signIn(email, password);
        return AppLauncher.launch();
    }

    /**
     * A manager (Dana) sends the member an in-app broadcast through the platform: the member gets
     * a new, unread notification. Answers the broadcast's id.
     */
    static long broadcastTo(long userId, String headline) {
        String memberToken = SessionManager.getInstance().getToken();
        SessionManager.getInstance().setToken(ApiClient.login("dana@acme.example", "manager-pass").result.token);
        DsApiResponse<DsApiBroadcastInfo> sent = ApiClient.postManageBroadcast(headline, headline, "Details inside.", null, null,
                null, null, Collections.singletonList(userId), null, false, true, false, false, null, false,
                DsApiEnums.UserNotificationPriorityEnum.Normal, false, null, null, null, false, null, null, null);
        SessionManager.getInstance().setToken(memberToken);
        return sent.result.id;
    }

    /** The member's unread notifications, as the platform counts them. */
    static int unreadCount() {
        int count = 0;
        for (DsApiUserNotificationsPrioritySummary summary : ApiClient.getUserState(
                Collections.singletonList(DsApiEnums.UserNotificationState.New)).result.notifications) {
            count += summary.ids.size();
        }
        return count;
    }

    /** The device has an internet connection, or has none. */
    static void online(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (connected) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Signs the member in through the app's own code, then closes the app. */
    static void signIn(String email, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        online(true);
        SessionManager.start(app);
        AppLauncher.standIn().pointApp(app);
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        List<ActivityController<?>> started = new ArrayList<>();
        Activity feed = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), started);
        assertTrue(AppLauncher.waitFor(() -> feed.findViewById(com.swkaleidoscope.R.id.primary_button) != null
                && feed.findViewById(com.swkaleidoscope.R.id.primary_button).isShown()));
        feed.findViewById(com.swkaleidoscope.R.id.primary_button).performClick();
        Activity login = run(shadowOf(app).getNextStartedActivity(), started);
        // the login screen has found the build's community (again) and loaded it
        assertTrue(AppLauncher.waitFor(() -> login.findViewById(com.swkaleidoscope.R.id.login_progress_layout) == null
                || login.findViewById(com.swkaleidoscope.R.id.login_progress_layout).getVisibility() != android.view.View.VISIBLE));
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0
                && AppSession.getInstance().getCommunity().name != null));
        AtomicBoolean signedIn = new AtomicBoolean();
        LoginRepository.getInstance().signIn(email, password, ok -> {
            signedIn.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(AppLauncher.waitFor(signedIn::get));
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        Collections.reverse(started);
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the closed screens asked for is dropped with them
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
