/*
 * Signs in with a given account, then drives the submit screen that the feed's submit post bar
 * opens: a title, the description editor and back, the category picker and back, then Send. It
 * checks the toast and the submission the server recorded. The public signedInHome helper gives
 * the active network internet capability, waits for a sphere id, signs in through LoginRepository,
 * stores the API's user in SessionManager and launches the tab home. The main looper is idled
 * after each screen change so that posted work finishes before the next view lookup.
 */
package com.garlevio.android.voicestorm.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.login.LoginRepository;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.google.gson.JsonObject;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SubmitPostTest {
    @Test
    public void aManagerWritesAPostPicksItsCategoryAndSubmitsItForApproval() throws Exception {
        // This uses the helper below rather than Drawer.signedInHome, so the session belongs to
        // these credentials.
        Activity home = signedInHome("dana@acme.example", "manager-pass");
        // the feed's submit post bar opens the submit screen
        RecyclerView feed = FeedTabTest.openFeed(home);
        assertTrue(AppLauncher.waitFor(() -> feed.findViewById(R.id.submit_post_bar) != null));
        feed.findViewById(R.id.submit_post_bar).performClick();
        SubmitPostActivity submit = Drawer.nextScreen(SubmitPostActivity.class);
        // Running the queued main-looper tasks lets the submit screen finish building its views
        // before the title is typed.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) submit.findViewById(R.id.submit_draft_title)).setText("Our booth at the fair");
        // a category is required (once the community's submission settings are in): Submit waits for one
        assertTrue(AppLauncher.waitFor(() -> !shadowOf(submit).getOptionsMenu().findItem(R.id.menu_submit_send).isEnabled()));
        // a titled draft offers the share menu; the share-notify choice outlives the trip to the description
        CheckBox notify = submit.findViewById(R.id.submit_share_notify_checkbox);
        assertEquals(View.VISIBLE, submit.findViewById(R.id.submit_share_post_menu).getVisibility());
        // The click toggles the box; 369 later expects it checked, so it must start unchecked.
        notify.performClick();

        // The description editor opens inside the same activity, since description_edit is found
        // on submit; menu_submit_done returns to the draft.
        submit.findViewById(R.id.submit_draft_description).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) submit.findViewById(R.id.description_edit)).setText("Come and see the Rocket 2.");
        shadowOf(submit).clickMenuItem(R.id.menu_submit_done);
        shadowOf(Looper.getMainLooper()).idle();
        TextView description = submit.findViewById(R.id.submit_draft_description);
        assertEquals("Come and see the Rocket 2.", description.getText().toString());
        assertTrue(notify.isChecked());
        // The typed description appears in two places: the draft's description field and
        // post_body.
        assertEquals("Come and see the Rocket 2.", ((TextView) submit.findViewById(R.id.post_body)).getText().toString());

        submit.findViewById(R.id.submit_draft_categories).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = submit.findViewById(R.id.submit_list_recycler);
        // Categories load asynchronously. The first row is taken, whatever category it holds, and
        // its label is kept so the draft can be compared against it.
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() > 0));
        View first = list.getChildAt(0);
        String category = ((TextView) first.findViewById(R.id.label)).getText().toString();
        first.performClick();
        // A click on the row toggles its own check box.
        assertTrue(((CheckBox) first.findViewById(R.id.check_box)).isChecked());
        shadowOf(submit).clickMenuItem(R.id.menu_submit_done);
        shadowOf(Looper.getMainLooper()).idle();
        TextView categories = submit.findViewById(R.id.submit_draft_categories);
        assertEquals(category, categories.getText().toString());

        // Counting submissions beforehand means the entry read below, at index before, is the one
        // this Send adds, even if earlier tests in the same process left entries.
        int before = AppLauncher.standIn().submissions().size();
        assertTrue(shadowOf(submit).clickMenuItem(R.id.menu_submit_send));
        assertTrue(AppLauncher.waitFor(submit::isFinishing));
        // ShadowToast reports the text of the last toast shown, so this must run after the screen
        // starts finishing.
        assertEquals("Your post was submitted for approval.", ShadowToast.getTextOfLatestToast());
        JsonObject sent = AppLauncher.standIn().submissions().get(before);
        assertEquals("Our booth at the fair", sent.get("title").getAsString());
        assertEquals("Come and see the Rocket 2.", sent.get("description").getAsString());
        // Exactly one category id is sent for the single ticked row.
        assertEquals(1, sent.getAsJsonArray("categoryIds").size());
    }

    /** The tab home of the member, signed in on the stand-in. */
    public static Activity signedInHome(String email, String password) throws Exception {
        // Robolectric's ConnectivityManager is given NET_CAPABILITY_INTERNET on the active
        // network, so code that checks that capability sees a connection.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        AppLauncher.signInScreen();
        // Sign-in starts only after the sign-in screen has set a non-zero sphere id.
        assertTrue(AppLauncher.waitFor(() -> AppSession.getInstance().getSphereId() != 0));
        AtomicBoolean signedIn = new AtomicBoolean();
        // The callback is a Kotlin function that must return Unit, hence Unit.INSTANCE. The
        // AtomicBoolean carries its result to waitFor, which may run on another thread.
        LoginRepository.getInstance().signIn(email, password, ok -> {
            signedIn.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        // A false result keeps the flag unset, so waitFor gives up and the assertion fails.
        assertTrue(AppLauncher.waitFor(signedIn::get));
        // The user fetched from the API is stored in SessionManager before launch, so screens that
        // read the current user find one.
        SessionManager.getInstance().setUser(ApiClient.getUser(0).result);
        return AppLauncher.launch();
    }
}
