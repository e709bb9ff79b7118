/*
 * Runs the contact-invite flow end to end under Robolectric. The test registers `DeviceContacts`
 * as the contacts authority and grants READ_CONTACTS, then walks from the signed-in home through
 * the drawer's invite item and the contacts button to the contacts list. It selects the in-domain
 * contact, confirms with the done menu item, and checks the invitations recorded by
 * `AppLauncher.standIn()` and the result dialog. The two helpers return null or false instead of
 * failing, so they can be polled through `AppLauncher.waitFor` while the screens load.
 */
package com.garlevio.android.voicestorm.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InviteContactsTest {
    /**
     * Scans only the rows the `RecyclerView` currently has as children, so a contact scrolled out
     * of view is not found. A null list yields null, which lets the lookup be polled before the
     * list exists.
     */
    private static View row(RecyclerView list, String email) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (email.contentEquals(((TextView) row.findViewById(R.id.item_contact_email)).getText())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Looks only at the most recent dialog, and only while it is showing. `findViewsWithText`
     * matches any view whose text contains the given text, ignoring case, not only exact matches.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void aChosenDeviceContactIsInvitedToTheCommunity() throws Exception {
        // The provider and permission are set before the flow starts, so the contacts screen reads
        // these two fake people once it opens.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity home = Drawer.signedInHome();
        Drawer.tapItem(home, R.string.profile_community_drawer_item_invite);
        InviteActivity invite = Drawer.nextScreen(InviteActivity.class);
        invite.findViewById(R.id.invite_contacts_button).performClick();
        ContactsActivity screen = Drawer.nextScreen(ContactsActivity.class);

        RecyclerView contacts = screen.findViewById(R.id.contacts_list);
        // Both rows must be listed. That way the later check that the out-of-domain contact got no
        // invitation means it was shown but not chosen.
        assertTrue(AppLauncher.waitFor(() -> row(contacts, "robin@acme.example") != null && row(contacts, "kim@other.example") != null));
        row(contacts, "robin@acme.example").performClick();
        // Selecting a row only marks it; the done menu item is what sends the invitations.
        shadowOf(screen).clickMenuItem(R.id.menu_done);

        // Waiting for the chosen address first means the invitation list has been written before
        // the absence check on the next line runs.
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.standIn().invitations().contains("robin@acme.example")));
        assertFalse(AppLauncher.standIn().invitations().contains("kim@other.example"));
        // the result: one invitation sent
        assertTrue(AppLauncher.waitFor(() -> dialogShows("1 invitation sent")));
    }
}
