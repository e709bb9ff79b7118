/*
 * Checks that the drawer's invite item leads to `InviteActivity`, that the screen shows a link
 * once loaded, and that sharing wraps an `ACTION_SEND` intent carrying that link in a chooser. The
 * started intent is captured from the application and used to build the activity by hand.
 */
package com.garlevio.android.voicestorm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @Test
    public void drawerInviteShowsTheShortLinkAndSharesItInTheInvitation() throws Exception {
        Activity home = Drawer.signedInHome();
        Drawer.tapItem(home, R.string.profile_community_drawer_item_invite);
        // Robolectric only records the drawer's start request. The test therefore checks the
        // recorded intent's target, then builds the activity from that same intent, and `setup()`
        // runs it through create, start and resume.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(InviteActivity.class, next).setup().get();

        View row = screen.findViewById(R.id.invite_link_container);
        TextView link = screen.findViewById(R.id.invite_link_text);
        // The link row becomes visible only after loading, so the text is read only once the row
        // shows.
        assertTrue(AppLauncher.waitFor(() -> row.getVisibility() == View.VISIBLE));
        String url = link.getText().toString();
        // The URL is the assertion message, so a failure prints what was shown.
        assertTrue(url, url.startsWith("http"));

        screen.findViewById(R.id.invite_share_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in `EXTRA_INTENT`, and its text must include
        // the displayed link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(url));
    }
}
