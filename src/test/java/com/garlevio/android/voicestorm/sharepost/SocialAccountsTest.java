/*
 * Signs in, opens the drawer's social accounts item and checks the screen that follows. Each
 * network's row is found by its tag and shows either the member's connected account or a connect
 * prompt. Tapping an unconnected network starts an activity whose data string is a web page for
 * adding that channel.
 */
package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.channel.AddChannelActivity;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's "Social accounts": each network with the member's account; a tap opens its connect page. */
@RunWith(RobolectricTestRunner.class)
public class SocialAccountsTest {
    @Test
    public void socialAccountsShowTheConnectedAccountsAndOpenANetworksConnectPage() throws Exception {
        Activity home = Drawer.signedInHome();
        Drawer.tapItem(home, R.string.profile_community_drawer_item_social_accounts);
        AddChannelActivity accounts = Drawer.nextScreen(AddChannelActivity.class);
        assertTrue(AppLauncher.waitFor(() -> accounts.findViewById(R.id.add_channel_picker_container) != null));
        ViewGroup rows = accounts.findViewById(R.id.add_channel_picker_container);
        // findViewWithTag matches the tag by equals, so each network row must carry its name as a
        // String tag; a missing tag returns null and fails with a NullPointerException rather than
        // an assertion.
        View linkedIn = rows.findViewWithTag("LinkedIn");
        assertEquals("Connected as Sam Member on LinkedIn", ((TextView) linkedIn.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Tap to connect", ((TextView) rows.findViewWithTag("Facebook").findViewById(R.id.subtitle)).getText().toString());

        rows.findViewWithTag("Facebook").performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue of started
        // activities, so this reads the first one queued after the earlier screens were taken.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The whole data string is compared, so the returnTo query parameter must match as well as
        // the type.
        assertEquals("https://acme.standin.test/channels/add?type=Facebook&returnTo=AddChannel", page.getDataString());
    }
}
