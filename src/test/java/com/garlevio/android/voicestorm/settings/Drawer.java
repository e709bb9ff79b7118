/*
 * Shared steps for tests that start from a signed-in home screen. signedInHome marks the device
 * online, opens the sign-in screen, waits for the community to load, signs in through
 * LoginRepository and launches the app, which must land on HomeActivity. tapItem opens the drawer
 * through the button menuButton finds and taps an item by its label resource. nextScreen then
 * takes the activity that tap started and builds it, so callers use them in that order.
 */
package com.garlevio.android.voicestorm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garlevio.android.voicestorm.login.LoginRepository;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

/** The signed-in member's tab home (Sam, on the stand-in) and its drawer, as a person uses them. */
public final class Drawer {
    private Drawer() {
    }

    public static Activity signedInHome() throws Exception {
        // the device is online
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Giving the active network the internet capability makes the app see the device as online
        // before sign-in.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        AppLauncher.signInScreen();
        // Sign-in waits until the sign-in screen has set a nonzero sphere id in AppSession.
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        AtomicBoolean signedIn = new AtomicBoolean();
        // The callback is a Kotlin lambda, so it must return Unit; it records whether sign-in
        // succeeded for the wait below.
        LoginRepository.getInstance().signIn("sam@acme.example", "member-pass", ok -> {
            signedIn.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(AppLauncher.waitFor(signedIn::get));
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        Activity home = AppLauncher.launch();
        assertEquals("com.garlevio.android.voicestorm.feed.HomeActivity", home.getClass().getName());
        return home;
    }

    /** The screen the last tap started, created and shown as the system would. */
    public static <T extends Activity> T nextScreen(Class<T> screen) {
        // Takes the intent off the application's queue, so each started screen can be fetched
        // once; setup then runs the activity through create, start and resume with that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The toolbar's button that opens the drawer; null without one. */
    public static View menuButton(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.activity_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Only direct toolbar children are checked, and the first ImageButton described as
            // "Open the menu" is returned.
            if (child instanceof ImageButton && "Open the menu".contentEquals(child.getContentDescription())) {
                return child;
            }
        }
        return null;
    }

    /** Opens the drawer with the toolbar's menu button and taps the item with that label. */
    public static void tapItem(Activity activity, int labelRes) {
        menuButton(activity).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens by animation: each pass advances the main looper 16 ms, one frame, and
        // computeScroll moves the drawer, for at most 100 frames (1.6 s) before the test goes on.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        ListView list = activity.findViewById(R.id.profile_community_option_list);
        assertTrue(AppLauncher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        ListAdapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            // Items are matched by id: the drawer adapter's item ids are the string resources of
            // their labels, so the same value also goes to performItemClick as the row id.
            if (adapter.getItemId(position) == labelRes) {
                list.performItemClick(adapter.getView(position, null, list), position, labelRes);
                return;
            }
        }
        throw new AssertionError("no drawer item " + activity.getString(labelRes));
    }

}
