/*
 * Checks that a signed-in member's Messages tab lists their conversations, with the sign-in done
 * through LoginRepository instead of the login pages. signedInStart marks the network as online
 * and opens the sign-in screen so the community is loaded. It then signs in, stores the user in
 * SessionManager and launches the app again, which must land on HomeActivity.
 */
package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.login.LoginRepository;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    /** Signs Sam in through the app's login code (on line), then starts the app again. */
    private static Activity signedInStart() throws Exception {
        // The connectivity shadow is given the active network with the internet capability, so the
        // app's login code sees the device as online.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        AppLauncher.signInScreen();
        // Sign-in is only attempted after a non-zero sphere id and a community name have been
        // loaded by the opened sign-in screen.
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0
                && AppSession.getInstance().getCommunity().name != null));
        AtomicBoolean signedIn = new AtomicBoolean();
        // The callback is a Kotlin lambda, so it returns Unit.INSTANCE. The AtomicBoolean carries
        // its result to the waitFor condition below.
        LoginRepository.getInstance().signIn("sam@acme.example", "member-pass", ok -> {
            signedIn.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(AppLauncher.waitFor(signedIn::get));
        // The callback passes only a boolean, so the session's user is set here from
        // ApiClient.getUser(0).
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        return AppLauncher.launch();
    }

    /**
     * Only rows currently laid out are checked. Unlike Conversations.row, it compares just each
     * row's participants text view and casts it directly, so every row is expected to have that
     * view.
     */
    private static boolean listShows(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.conversation_list_recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(R.id.conversation_summary_participants)).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMessagesTabListsTheMembersConversations() throws Exception {
        Activity activity = signedInStart();
        assertTrue(activity instanceof HomeActivity);
        assertTrue(AppLauncher.waitFor(() -> activity.findViewById(R.string.navigation_item_messages) != null));
        // taps the Messages tab, as a person does
        ((View) activity.findViewById(R.string.navigation_item_messages).getParent()).performClick();
        // the conversation with Dana, from the platform
        assertTrue(AppLauncher.waitFor(() -> listShows(activity, "Dana Manager")));
    }
}
