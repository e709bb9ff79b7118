/*
 * Walks through the settings language screen as a signed-in member. The drawer opens settings, and
 * the language row starts the language list for a result. That list shows two rows, with the first
 * one checked. Checking the second row and confirming with the done item and the restart dialog
 * finishes the list screen. Its result code and intent are then handed back to settings, and the
 * current user's primary language must end up as "de".
 */
package com.garlevio.android.voicestorm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.AppSession;
import api.SessionManager;
import util.ActivityHelper;

@RunWith(RobolectricTestRunner.class)
public class DisplayLanguageTest {
    @Test
    public void settingsLanguageListsTheCommunitysLanguagesAndTheChoiceBecomesTheMembers() throws Exception {
        Activity home = Drawer.signedInHome();
        Drawer.tapItem(home, R.string.profile_community_drawer_item_settings);
        Activity settings = Drawer.nextScreen(SettingsActivity.class);
        settings.findViewById(R.id.language_setting_container).performClick();
        // Peeking leaves the request in place, and the intent is kept so it can be handed back
        // with the result in receiveResult below.
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        DisplayLanguageActivity screen = Drawer.nextScreen(DisplayLanguageActivity.class);

        RecyclerView list = screen.findViewById(R.id.language_list);
        // Idling the main looper lets the list bind its rows before their count and texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Deutsch", ((TextView) list.getChildAt(1).findViewById(R.id.language_text)).getText().toString());
        // the member reads English: its row is checked
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.language_check_box)).isChecked());

        ((CheckBox) list.getChildAt(1).findViewById(R.id.language_check_box)).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        try {
            // receiveResult calls the settings screen's onActivityResult with what the language
            // screen set, which is where the choice reaches the current user.
            shadowOf(settings).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertEquals("de", SessionManager.getInstance().getCurrentUser().primaryLanguage);
        } finally {
            // the run's other tests see the app in the community's language
            ActivityHelper.updateLocale(settings, AppSession.getInstance(), null);
        }
    }
}
