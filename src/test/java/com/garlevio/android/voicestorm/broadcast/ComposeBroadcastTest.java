/*
 * Drives the compose-and-send flow for manager broadcasts and holds helpers the other broadcast
 * tests reuse. These are signing in online, tapping a view by its text, and pressing a button of
 * the dialog on screen. The first test composes a broadcast with a picked image, sends it, signs
 * out, and checks as the recipient that it arrived with its image. The second rebuilds the compose
 * activity after the send, as a configuration change would, and checks that the channels step
 * returns.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.discussions.CommentLikesTest;
import com.garlevio.android.voicestorm.feed.NotificationsTabTest;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import api.ApiClient;
import api.SessionManager;

/**
 * Native graphics mode lets the image-attachment test render and compress a real Bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ComposeBroadcastTest {
    /** Taps the button of the dialog on screen. */
    static void press(int button) {
        // Waits until the latest dialog is a showing AlertDialog whose requested button exists. A
        // dialog that is not yet shown, or has no such button, keeps the wait going.
        assertTrue(AppLauncher.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button) != null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** The tab home of the member, signed in with the app's own sign-in (the device online). */
    static Activity signedInHome(String email, String password) throws Exception {
        // Adds the internet capability to the active network, so the app's connectivity check sees
        // the device as online before sign-in.
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Activity home = CommentLikesTest.signedIn(email, password);
        // Sign-in must land on the tab home; any other screen fails the helper at once.
        assertEquals("com.garlevio.android.voicestorm.feed.HomeActivity", home.getClass().getName());
        return home;
    }

    /** Taps what shows the text on screen, as a finger would. */
    static void tapText(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // The list is cleared on each poll, so matches from earlier attempts do not pile up.
        assertTrue(AppLauncher.waitFor(() -> {
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
        // the tap lands on the row (or button) that shows the text
        android.view.View target = found.get(0);
        // Climbs to the nearest clickable ancestor. For example, a TextView inside a clickable
        // list row passes the tap to the row. The climb stops at the root if nothing is clickable.
        while (!target.isClickable() && target.getParent() instanceof android.view.View) {
            target = (android.view.View) target.getParent();
        }
        target.performClick();
    }

    @Test
    public void aManagerComposesABroadcastToTheDirectReportsAndSendsItNow() throws Exception {
        Activity home = signedInHome("dana@acme.example", "manager-pass");
        Drawer.tapItem(home, R.string.profile_community_drawer_item_broadcasts);
        ManagerBroadcastActivity broadcasts = Drawer.nextScreen(ManagerBroadcastActivity.class);
        // the manager's broadcasts are listed; the link starts a new one
        assertTrue(AppLauncher.waitFor(() -> broadcasts.findViewById(R.id.manager_broadcast_headline) != null));
        tapText(broadcasts, "New broadcast");
        BroadcastComposeActivity compose = Drawer.nextScreen(BroadcastComposeActivity.class);

        // whom to: the manager's direct reports (with their count)
        ListView options = compose.findViewById(R.id.options_list);
        assertTrue(AppLauncher.waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() > 0));
        // The first option is the direct reports, and its count reads "2 recipients".
        assertEquals("2 recipients", ((android.widget.TextView) options.getAdapter().getView(0, null, options)
                .findViewById(R.id.broadcast_select_option_count)).getText().toString());
        // The item view comes from a fresh getView call rather than the row on screen. This is
        // enough for performItemClick, which passes the view to the list's item listener.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, options.getAdapter().getItemId(0));

        // the message
        assertTrue(AppLauncher.waitFor(() -> compose.findViewById(R.id.headline) != null));
        ((EditText) compose.findViewById(R.id.headline)).setText("Team lunch on Thursday");
        ((EditText) compose.findViewById(R.id.body)).setText("We meet at noon in the canteen.");
        // an image picked in the gallery: its preview takes the place of the attach buttons
        compose.findViewById(R.id.attach_image).performClick();
        // Tapping attach starts the gallery for a result, and this captured intent is answered
        // below.
        android.content.Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        // The test writes a small PNG into the activity's cache directory, so a real file URI can
        // be returned as the picked image.
        java.io.File picture = java.io.File.createTempFile("lunch", ".png", compose.getCacheDir());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A 40 by 30 ARGB bitmap compressed at quality 100. Its size only needs to be
            // non-empty.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick the way the gallery would: RESULT_OK with the file's URI as the intent
        // data.
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue(AppLauncher.waitFor(() -> compose.findViewById(R.id.attachment_preview).getVisibility() == android.view.View.VISIBLE));
        assertEquals(android.view.View.GONE, compose.findViewById(R.id.attach_buttons).getVisibility());
        shadowOf(compose).clickMenuItem(R.string.broadcast_compose_next);

        // the channels, then send now
        assertTrue(AppLauncher.waitFor(() -> compose.findViewById(R.id.broadcast_channels) != null));
        // Send opens a confirmation dialog, which the positive button accepts. The "sent" message
        // dialog follows.
        shadowOf(compose).clickMenuItem(R.id.menu_broadcast_select_channels_send);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppLauncher.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.fragment_dialog_msg) != null
                && "Your broadcast was sent.".contentEquals(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fragment_dialog_msg)).getText())));

        // the direct report (Sam) gets it, with the uploaded image, and opens it from his notifications
        Drawer.tapItem(home, R.string.profile_community_drawer_item_sign_out);
        // Signing out finishes the home activity, and the wait ensures this happened before Sam
        // signs in.
        assertTrue(AppLauncher.waitFor(home::isFinishing));
        // what the manager's screens started (the gallery, the app again) is behind her
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // The loop only drains the started-activities queue, so later getNextStartedActivity
            // calls see Sam's screens and none left over from Dana's.
            continue;
        }
        Activity samHome = signedInHome("sam@acme.example", "member-pass");
        // got stays 0 unless a notification carries the headline. If several do, the last match
        // wins.
        long got = 0;
        for (DsApiUserNotification n : ApiClient.getNotifications(null, null).result.notifications) {
            got = n.broadcast != null && "Team lunch on Thursday".equals(n.broadcast.headline) ? n.broadcast.broadcastId : got;
        }
        // The large image's URL must point at an uploaded image path, which shows the attachment
        // reached the server.
        String image = ApiClient.getBroadcast(got).result.images.get("large").url;
        assertTrue(image.contains("/images/img-"));
        RecyclerView list = ViewBroadcastTest.openNotifications(samHome);
        assertTrue(AppLauncher.waitFor(() -> NotificationsTabTest.rowWith(list, "Team lunch on Thursday") != null));
        NotificationsTabTest.rowWith(list, "Team lunch on Thursday").performClick();
        ViewBroadcastDetailActivity detail = Drawer.nextScreen(ViewBroadcastDetailActivity.class);
        assertTrue(AppLauncher.waitFor(() -> detail.findViewById(R.id.broadcast_title) != null
                && "Team lunch on Thursday".contentEquals(((android.widget.TextView) detail.findViewById(R.id.broadcast_title)).getText())));
        // the image opens whole; a broadcast that is no post has no reactions
        detail.findViewById(R.id.broadcast_attachment_media).performClick();
        // Tapping the attachment starts a viewer whose ImageUri extra must equal the broadcast's
        // large image URL.
        assertEquals(image, shadowOf(detail).getNextStartedActivity().getStringExtra("com.garlevio.android.voicestorm.ImageUri"));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.social_reactions_view).getVisibility());
    }

    /** The channels screen rebuilt after a send (the device turned while "sent" shows) shows its channels again. */
    @Test
    public void theChannelsScreenRebuiltAfterASendShowsItsChannels() throws Exception {
        Activity home = signedInHome("dana@acme.example", "manager-pass");
        Drawer.tapItem(home, R.string.profile_community_drawer_item_broadcasts);
        ManagerBroadcastActivity broadcasts = Drawer.nextScreen(ManagerBroadcastActivity.class);
        assertTrue(AppLauncher.waitFor(() -> broadcasts.findViewById(R.id.manager_broadcast_headline) != null));
        tapText(broadcasts, "New broadcast");
        // An ActivityController is built instead of going through Drawer.nextScreen, so the
        // activity can be recreated later.
        ActivityController<BroadcastComposeActivity> controller = Robolectric.buildActivity(BroadcastComposeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        BroadcastComposeActivity compose = controller.get();
        ListView options = compose.findViewById(R.id.options_list);
        assertTrue(AppLauncher.waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() > 0));
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, options.getAdapter().getItemId(0));
        assertTrue(AppLauncher.waitFor(() -> compose.findViewById(R.id.headline) != null));
        ((EditText) compose.findViewById(R.id.headline)).setText("Car park closed on Friday");
        ((EditText) compose.findViewById(R.id.body)).setText("Please come by train.");
        shadowOf(compose).clickMenuItem(R.string.broadcast_compose_next);
        assertTrue(AppLauncher.waitFor(() -> compose.findViewById(R.id.broadcast_channels) != null));
        shadowOf(compose).clickMenuItem(R.id.menu_broadcast_select_channels_send);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppLauncher.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.fragment_dialog_msg) != null));

        // recreate tears the activity down and rebuilds it while the "sent" dialog is showing, as
        // a rotation would.
        controller.recreate();
        assertTrue(AppLauncher.waitFor(() -> controller.get().findViewById(R.id.broadcast_channels) != null));
    }
}
