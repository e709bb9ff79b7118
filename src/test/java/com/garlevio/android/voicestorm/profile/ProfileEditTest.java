/*
 * Tests the profile screens reached from the drawer's header: editing the job title, the required
 * check on an empty title, a time zone, a cropped gallery picture, another member's profile,
 * divisions and profile-question answers. Each edit test opens ProfileEditActivity, changes a
 * field in its sub-editor and taps the toolbar's done button twice. The first tap returns to the
 * field list and the second saves, after which the user is read back with ApiClient.getUser(0).
 * Three tests restore the changed values in finally blocks. The private helpers walk view trees by
 * exact text or content description.
 */
package com.garlevio.android.voicestorm.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.crop.ImageCropActivity;
import com.garlevio.android.voicestorm.messaging.ConversationMessageListActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garlevio.android.voicestorm.customviews.BottomSheetFragment;
import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.profile.edit.ProfileEditActivity;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import api.ApiClient;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    @Test
    public void drawerProfileEditsTheJobTitleAndSavesItOnThePlatform() throws Exception {
        Activity home = Drawer.signedInHome();
        tapProfileHeader(home);
        ProfileActivity profile = Drawer.nextScreen(ProfileActivity.class);
        // The main looper is run until idle, so pending loads and layout finish before the points
        // text is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // hasText needs an exact whole-text match, so this value must sit in a text view of its
        // own.
        assertTrue(hasText(profile.findViewById(R.id.profile_scroll), "45"));
        // the member's leaderboards, each with the member's points on it
        assertTrue(AppLauncher.waitFor(() -> hasText(profile.findViewById(R.id.profile_leaderboard_leaderboards), "Top sharers")));

        profile.findViewById(R.id.profile_profile_edit_profile).performClick();
        ProfileEditActivity edit = Drawer.nextScreen(ProfileEditActivity.class);
        try {
            RecyclerView fields = edit.findViewById(R.id.field_list);
            // At least two rows must be laid out, because rows 0 and 1 are clicked by position.
            assertTrue(AppLauncher.waitFor(() -> fields.getChildCount() >= 2));
            assertTrue(hasText(fields.getChildAt(0), "Engineer"));

            // Row 0 is the job title; clicking it opens a single-text editor, which only appears
            // after the looper is idled.
            fields.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText title = edit.findViewById(R.id.edit_text);
            assertEquals("Engineer", title.getText().toString());
            // the field's label above its text
            assertEquals(edit.getString(R.string.profile_field_title), ((TextView) edit.findViewById(R.id.label)).getText().toString());
            title.setText("Rocket engineer");
            // This first done closes the text editor. Waiting for edit_text to disappear confirms
            // the screen is back on the field list, which is then looked up again.
            tapDone(edit);
            assertTrue(AppLauncher.waitFor(() -> edit.findViewById(R.id.edit_text) == null));
            RecyclerView list = edit.findViewById(R.id.field_list);
            assertTrue(AppLauncher.waitFor(() -> list.getChildCount() >= 2 && hasText(list.getChildAt(0), "Rocket engineer")));

            // The second done, on the field list, saves the profile and finishes the activity with
            // RESULT_OK.
            tapDone(edit);
            assertTrue(AppLauncher.waitFor(edit::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
            // Both the platform copy and SessionManager's current user must hold the new title.
            assertEquals("Rocket engineer", ApiClient.getUser(0).result.title);
            assertEquals("Rocket engineer", SessionManager.getInstance().getCurrentUser().title);
            // back on his profile, the saved title shows
            shadowOf(profile).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
            assertTrue(AppLauncher.waitFor(() -> hasText(profile.findViewById(R.id.profile_profile_fields), "Rocket engineer")));
        } finally {
            // the stand-in is shared by the run's tests
            ApiClient.updateProfile(SessionManager.getInstance().getUserId(), "Engineer", null, null);
        }
    }

    @Test
    public void anEmptiedJobTitleIsMarkedRequiredAndNothingIsSaved() throws Exception {
        Activity home = Drawer.signedInHome();
        tapProfileHeader(home);
        ProfileActivity profile = Drawer.nextScreen(ProfileActivity.class);
        profile.findViewById(R.id.profile_profile_edit_profile).performClick();
        ProfileEditActivity edit = Drawer.nextScreen(ProfileEditActivity.class);
        RecyclerView fields = edit.findViewById(R.id.field_list);
        assertTrue(AppLauncher.waitFor(() -> fields.getChildCount() >= 2));
        fields.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("");
        tapDone(edit);
        RecyclerView list = edit.findViewById(R.id.field_list);
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() >= 2));

        // With the title empty, the save tap must not finish the screen. Instead the title row
        // shows Required and the platform keeps the old title.
        tapDone(edit);
        assertTrue(AppLauncher.waitFor(() -> hasText(list.getChildAt(0), "Required")));
        assertTrue(!edit.isFinishing());
        assertEquals("Engineer", ApiClient.getUser(0).result.title);
    }

    @Test
    public void theTimeZoneChosenInItsListIsSavedWithTheProfile() throws Exception {
        Activity home = Drawer.signedInHome();
        tapProfileHeader(home);
        ProfileActivity profile = Drawer.nextScreen(ProfileActivity.class);
        profile.findViewById(R.id.profile_profile_edit_profile).performClick();
        ProfileEditActivity edit = Drawer.nextScreen(ProfileEditActivity.class);
        RecyclerView fields = edit.findViewById(R.id.field_list);
        assertTrue(AppLauncher.waitFor(() -> fields.getChildCount() >= 2));
        fields.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time zone editor must show exactly three entries, with the Paris entry second.
        RecyclerView zones = edit.findViewById(R.id.recycler_view);
        assertTrue(AppLauncher.waitFor(() -> zones.getChildCount() == 3));
        View paris = zones.getChildAt(1);
        assertTrue(hasText(paris, "(UTC+01:00) Paris"));
        // Ticking that row's checkbox chooses it, and done returns to the field list, where row 1
        // must show the label.
        paris.findViewById(R.id.checkbox).performClick();
        tapDone(edit);
        RecyclerView list = edit.findViewById(R.id.field_list);
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() >= 2 && hasText(list.getChildAt(1), "(UTC+01:00) Paris")));

        tapDone(edit);
        assertTrue(AppLauncher.waitFor(edit::isFinishing));
        // The chosen label is saved as the zone id.
        assertEquals("Europe/Paris", ApiClient.getUser(0).result.timeZoneId);
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedAndUploadedAsTheProfilePicture() throws Exception {
        Activity home = Drawer.signedInHome();
        tapProfileHeader(home);
        ProfileActivity profile = Drawer.nextScreen(ProfileActivity.class);
        profile.findViewById(R.id.profile_profile_edit_profile).performClick();
        ProfileEditActivity edit = Drawer.nextScreen(ProfileEditActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the picture opens a bottom sheet, found by its fragment tag after idling; its
        // option is found by text within the dialog's window.
        edit.findViewById(R.id.profile_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetFragment sheet = (BottomSheetFragment) edit.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.FRAGMENT_TAG);
        View choose = findText(sheet.getDialog().getWindow().getDecorView(), "Choose a picture");
        choose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the pick intent off the queue means the later peek only sees what is started
        // after the gallery result.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 40 by 30 PNG in the cache directory gives the app a readable file behind the
        // returned Uri.
        File picture = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The wait checks that the next started activity is ImageCropActivity, not just that
        // something was started.
        assertTrue(AppLauncher.waitFor(() -> shadowOf(edit).peekNextStartedActivityForResult() != null
                && ImageCropActivity.class.getName().equals(shadowOf(edit).peekNextStartedActivityForResult().intent.getComponent().getClassName())));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop screen is built by hand from that intent and its done menu item is clicked. Its
        // result intent is then handed back to the edit screen as the crop's result.
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        assertTrue(shadowOf(cropper).clickMenuItem(R.id.menu_done));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        tapDone(edit);
        assertTrue(AppLauncher.waitFor(edit::isFinishing));
        // Checks only that the URL of the "large" image contains that path fragment.
        assertTrue(ApiClient.getUser(0).result.profilePictureImages.get("large").url.contains("/images/profile-"));
    }

    @Test
    public void aPostCreatorsNameOpensTheirProfileWithTheirNameAndPointsButNoEditButton() throws Exception {
        Activity home = Drawer.signedInHome();
        RecyclerView feed = FeedTabTest.openFeed(home);
        // Dana's post in the landing category, whichever category the feed kept from before
        FeedTabTest.pickCategory(home, "Company News");
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(feed, "Quarterly results are in") != null));
        // The creator view of that post opens the creator's profile.
        FeedTabTest.postWith(feed, "Quarterly results are in").findViewById(R.id.post_creator_view).performClick();
        ProfileActivity profile = Drawer.nextScreen(ProfileActivity.class);
        // Dana's profile, from the platform: her name on top, her job title and division
        CollapsingToolbarLayout top = profile.findViewById(R.id.activity_collapsing_toolbar);
        assertTrue(AppLauncher.waitFor(() -> "Dana Manager".contentEquals(top.getTitle())));
        assertTrue(hasText(profile.findViewById(R.id.profile_scroll), "320"));
        // On another member's profile the edit button is GONE.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_profile_edit_profile).getVisibility());
        View fields = profile.findViewById(R.id.profile_profile_fields);
        assertTrue(hasText(fields, "Head of Communications") && hasText(fields, "Sales"));

        // she is reached by a message, an e-mail; her leaderboards are hers
        ((ViewGroup) profile.findViewById(R.id.profile_profile_message_button_container)).getChildAt(0).performClick();
        Intent message = shadowOf(profile).getNextStartedActivity();
        assertEquals(ConversationMessageListActivity.class.getName(), message.getComponent().getClassName());
        assertArrayEquals(new Long[]{1L}, (Long[]) message.getSerializableExtra("com.garlevio.android.voicestorm.RecipientsUserId"));
        ((ViewGroup) profile.findViewById(R.id.profile_profile_email_button_container)).getChildAt(0).performClick();
        assertArrayEquals(new String[]{"dana@acme.example"}, shadowOf(profile).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        // No phone button is offered, so its container is GONE.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_profile_phone_button_container).getVisibility());
        profile.findViewById(R.id.profile_leaderboard_view_leaderboards).performClick();
        // The leaderboards button passes the viewed member's id under the UserId extra; 0 is only
        // the default if the extra is missing.
        assertEquals(1L, shadowOf(profile).getNextStartedActivity().getLongExtra("com.garlevio.android.voicestorm.UserId", 0));
    }

    @Test
    public void theDivisionsTickedInProfileEditAreSavedWithTheProfile() throws Exception {
        ProfileEditActivity edit = openProfileEdit();
        try {
            RecyclerView fields = edit.findViewById(R.id.field_list);
            // Rows are looked up by label through row, and the wait covers the list not being laid
            // out yet.
            assertTrue(AppLauncher.waitFor(() -> row(fields, "Divisions") != null));
            row(fields, "Divisions").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup divisions = edit.findViewById(R.id.divisions_view);
            // Two division entries must appear. Tapping Sales adds it, and back, not done, returns
            // to the field list.
            assertTrue(AppLauncher.waitFor(() -> divisions.getChildCount() == 2));
            findText(divisions, "Sales").performClick();
            edit.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = edit.findViewById(R.id.field_list);
            // The row then shows both names joined by a comma and a space, and the save stores two
            // divisions.
            assertTrue(AppLauncher.waitFor(() -> row(list, "Divisions") != null && hasText(row(list, "Divisions"), "Engineering, Sales")));

            tapDone(edit);
            assertTrue(AppLauncher.waitFor(edit::isFinishing));
            assertEquals(2, ApiClient.getUser(0).result.divisions.size());
        } finally {
            // Puts back a single division id.
            ApiClient.updateProfile(SessionManager.getInstance().getUserId(), null, null, Collections.singletonList(21L));
        }
    }

    @Test
    public void theAnswersChosenForTheCommunitysProfileQuestionsAreSaved() throws Exception {
        ProfileEditActivity edit = openProfileEdit();
        try {
            // a question with set answers: one is chosen
            RecyclerView fields = edit.findViewById(R.id.field_list);
            assertTrue(AppLauncher.waitFor(() -> row(fields, "Where do you work?") != null));
            // The row must show the answer saved before the test.
            assertTrue(hasText(row(fields, "Where do you work?"), "Office"));
            row(fields, "Where do you work?").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The answer is picked by its text inside the editor's container, and done returns to
            // the list.
            findText(edit.findViewById(R.id.container), "Hybrid").performClick();
            tapDone(edit);
            RecyclerView list = edit.findViewById(R.id.field_list);
            assertTrue(AppLauncher.waitFor(() -> row(list, "Where do you work?") != null && hasText(row(list, "Where do you work?"), "Hybrid")));

            // a question of targets: any are ticked
            assertTrue(hasText(row(list, "Interest groups"), "Cycling club"));
            row(list, "Interest groups").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // a tap on the target's row (its name beside its box)
            ((View) findText(edit.findViewById(R.id.container), "Book club").getParent().getParent()).performClick();
            tapDone(edit);
            RecyclerView again = edit.findViewById(R.id.field_list);
            assertTrue(AppLauncher.waitFor(() -> row(again, "Interest groups") != null && hasText(row(again, "Interest groups"), "Cycling club, Book club")));

            tapDone(edit);
            assertTrue(AppLauncher.waitFor(edit::isFinishing));
            // The saved questions are read by position: the first holds the chosen answer text,
            // the second the ticked target ids in the order shown.
            List<DsApiProfileQuestion> saved = ApiClient.getUser(0).result.profileQuestions;
            assertEquals("Hybrid", saved.get(0).answer);
            assertEquals(Arrays.asList(71L, 72L), saved.get(1).targetIds);
        } finally {
            // Puts back both questions: the first with its text answer, the second with a single
            // target id.
            ApiClient.updateProfile(SessionManager.getInstance().getUserId(), null, null, null, Arrays.asList(
                    new DsApiProfileQuestion(51, null, null, null, null, "Office", null),
                    new DsApiProfileQuestion(52, null, null, null, null, null, Collections.singletonList(71L))));
        }
    }

    /** Sam's profile edit, opened from the drawer's header and the profile's edit button. */
    private static ProfileEditActivity openProfileEdit() throws Exception {
        Activity home = Drawer.signedInHome();
        tapProfileHeader(home);
        ProfileActivity profile = Drawer.nextScreen(ProfileActivity.class);
        profile.findViewById(R.id.profile_profile_edit_profile).performClick();
        return Drawer.nextScreen(ProfileEditActivity.class);
    }

    /** The field list's row with that label, or null. */
    private static View row(RecyclerView list, String label) {
        // Checks only laid-out children and returns the first row containing the label anywhere in
        // its subtree, or null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first walk that returns the first TextView whose whole text equals the string, or
     * null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the drawer with the toolbar's menu button and taps the member's header on top of it. */
    private static void tapProfileHeader(Activity activity) {
        // The navigation button is matched by its content description; every matching child is
        // clicked.
        Toolbar toolbar = activity.findViewById(R.id.activity_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && "Open the menu".contentEquals(child.getContentDescription())) {
                child.performClick();
            }
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer animates open. This advances the main looper in 16 ms frames and calls
        // computeScroll, for at most 100 frames (1.6 s), until the drawer reports open.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        ListView list = activity.findViewById(R.id.profile_community_option_list);
        // The list must hold more than one item. Item 0, the member's header, is clicked through
        // performItemClick with a freshly built view.
        assertTrue(AppLauncher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** The check mark the edit screens show in their toolbar. */
    private static void tapDone(Activity activity) {
        // Idling first lets the toolbar show its current button; idling afterwards runs the
        // click's effects.
        shadowOf(Looper.getMainLooper()).idle();
        // The done button is matched by its content description, the save string.
        View done = find(activity.getWindow().getDecorView(), activity.getString(R.string.save));
        assertTrue("no done button", done != null);
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String description) {
        // Only shown ImageViews qualify, so hidden copies are skipped. String.valueOf turns a
        // missing description into the text "null", so contentEquals never receives null.
        if (view instanceof ImageView && description.contentEquals(String.valueOf(view.getContentDescription())) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk as findText, answering a boolean. The match is on whole text, so "Sales" does
     * not match a view reading "Engineering, Sales".
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
