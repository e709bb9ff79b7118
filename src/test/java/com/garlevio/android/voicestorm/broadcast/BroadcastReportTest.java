/*
 * Checks a manager's report on a sent broadcast. The broadcast is created through the API under
 * Dana's token, and is then fetched once under Sam's token so that it counts as read. The
 * manager's token is restored before the UI is driven. The test opens the broadcast from the
 * drawer's list, checks the three summary rows, then opens the per-recipient details and checks
 * that Sam is named there. The token swaps must happen in this order, because the screens load
 * with whatever token SessionManager holds when they open.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiClient;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReportTest {
    @Test
    public void aManagerOpensASentBroadcastAndSeesHowManyReadAndAcknowledgedItAndWho() throws Exception {
        Activity home = ComposeBroadcastTest.signedInHome("dana@acme.example", "manager-pass");
        // Dana's broadcast to Sam, asking for acknowledgement; Sam reads it
        String manager = SessionManager.getInstance().getToken();
        // The broadcast goes to the single recipient id 2L. Its result supplies the id that Sam's
        // fetch below uses.
        DsApiBroadcastInfo sent = ApiClient.postManageBroadcast("Quarterly results on Monday", null, "Join the call at ten.", null, null,
                null, null, Collections.singletonList(2L), null, false, true, false, false, null, false,
                DsApiEnums.UserNotificationPriorityEnum.Normal, true, null, null, null, false, null, null, null).result;
        // Signs Sam in and puts his token in the session, so the next fetch is made as Sam and
        // counts as his view.
        SessionManager.getInstance().setToken(ApiClient.login("sam@acme.example", "member-pass").result.token);
        ApiClient.getBroadcast(sent.id);
        // Restores Dana's token. Without this, the broadcasts list and the report would load as
        // Sam.
        SessionManager.getInstance().setToken(manager);

        Drawer.tapItem(home, R.string.profile_community_drawer_item_broadcasts);
        ManagerBroadcastActivity broadcasts = Drawer.nextScreen(ManagerBroadcastActivity.class);
        ComposeBroadcastTest.tapText(broadcasts, "Quarterly results on Monday");
        ManagerBroadcastReportActivity report = Drawer.nextScreen(ManagerBroadcastReportActivity.class);

        LinearLayout counts = report.findViewById(R.id.report_counts_layout);
        // The row count is polled because the report fills in after loading. Exactly three rows
        // are expected: recipients, viewed and acknowledged.
        assertTrue(AppLauncher.waitFor(() -> counts != null && counts.getChildCount() == 3));
        assertEquals("Quarterly results on Monday", ((TextView) report.findViewById(R.id.report_headline)).getText().toString());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < counts.getChildCount(); i++) {
            rows.add(((TextView) counts.getChildAt(i)).getText().toString());
        }
        // One recipient, and Sam's single fetch makes Viewed 1 / 1. Nobody acknowledged, so
        // Acknowledged is 0 / 1.
        assertEquals(List.of("Recipients: 1", "Viewed: 1 / 1", "Acknowledged: 0 / 1"), rows);

        // the details name the recipients: Sam got it (the first tab)
        ComposeBroadcastTest.tapText(report, "Details by recipient");
        ManagerBroadcastReportStatsActivity stats = Drawer.nextScreen(ManagerBroadcastReportStatsActivity.class);
        // each tab loads its own list: the first tab's summary shows once its recipients are in
        assertTrue(AppLauncher.waitFor(() -> stats.findViewById(R.id.first_text) != null
                && "Recipients: 1".contentEquals(((TextView) stats.findViewById(R.id.first_text)).getText())));
        // The recipient name is read only after the first tab's summary has loaded, so its row is
        // already bound.
        assertEquals("Sam Member", ((TextView) stats.findViewById(R.id.broadcast_recipient_name)).getText().toString());
    }
}
