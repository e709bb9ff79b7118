/*
 * Checks that the drawer opens the About and Terms dialogs with the community's texts. The test
 * signs in through `SignedIn.launch`, taps each drawer item, and finds the dialog by its fragment
 * tag. It waits for the texts to load before comparing them exactly, and closes the About dialog
 * by dismissing it and the Terms dialog through its own button. `shown` is package-visible so
 * other tests can wait for a dialog fragment the same way.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garlevio.android.voicestorm.activity.AboutDialogFragment;
import com.garlevio.android.voicestorm.activity.TermsDialogFragment;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTermsTest {
    static DialogFragment shown(FragmentActivity activity, String tag) {
        // Adding the fragment is not immediate, so it is polled for by tag. The cast assumes the
        // tag belongs to a `DialogFragment`.
        assertTrue(AppLauncher.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null));
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void drawerOpensTheAboutAndTermsDialogsWithTheCommunitysTexts() throws Exception {
        FragmentActivity activity = (FragmentActivity) SignedIn.launch("sam@acme.example", "member-pass");
        ListView list = DrawerTest.openDrawer(activity);
        DrawerTest.tapItem(list, R.string.profile_community_drawer_item_about);
        Dialog about = shown(activity, AboutDialogFragment.TAG).getDialog();
        TextView aboutText = about.findViewById(R.id.about_dialog_text);
        // The text fills in after the dialog appears, so it is compared only once it is non-empty.
        assertTrue(AppLauncher.waitFor(() -> aboutText.getText().length() > 0));
        assertEquals("Acme Kaleidoscope brings the company's news to everyone at Acme.", aboutText.getText().toString());
        assertEquals("Acme Kaleidoscope", ((TextView) about.findViewById(R.id.about_dialog_community_name)).getText().toString());
        about.dismiss();

        // The drawer is opened again for the second item, and the list from the first opening is
        // replaced.
        list = DrawerTest.openDrawer(activity);
        DrawerTest.tapItem(list, R.string.profile_community_drawer_item_terms_and_conditions);
        Dialog terms = shown(activity, TermsDialogFragment.TAG).getDialog();
        TextView title = terms.findViewById(R.id.terms_dialog_title);
        assertTrue(AppLauncher.waitFor(() -> title.getText().length() > 0));
        assertEquals("Terms of use", title.getText().toString());
        terms.findViewById(R.id.terms_dialog_dismiss).performClick();
        // Removal is asynchronous, so the fragment is polled until its tag no longer resolves.
        assertTrue(AppLauncher.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(TermsDialogFragment.TAG) == null));
    }
}
