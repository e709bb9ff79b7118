/*
 * Tests starting a conversation from the New message screen. newMessageTo opens the Messages tab
 * and taps the button whose content description is "New message". It then types a search, taps the
 * matching person and returns the conversation screen that opens. One test opens an existing
 * conversation. The other writes to a colleague with no conversation yet and checks that the
 * platform now has a one-participant conversation holding that message.
 */
package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import api.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {
    /** Sam's Messages tab, New message, the search and a tap on the colleague found: their conversation. */
    private static ConversationMessageListActivity newMessageTo(String search, String name) throws Exception {
        Activity home = Conversations.messagesTab();
        ArrayList<View> fab = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches the floating button by its description
        // rather than by shown text; the first match is tapped, and an empty list would fail with
        // an index error.
        home.getWindow().getDecorView().findViewsWithText(fab, "New message", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        fab.get(0).performClick();
        NewMessageActivity screen = Drawer.nextScreen(NewMessageActivity.class);

        ((EditText) screen.findViewById(R.id.new_message_search)).setText(search);
        RecyclerView people = screen.findViewById(R.id.new_message_recipients);
        // The recipients list fills in after the search, so the row is waited for before it is
        // tapped.
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(people, name) != null));
        Conversations.row(people, name).performClick();
        return Drawer.nextScreen(ConversationMessageListActivity.class);
    }

    @Test
    public void aNewMessageToAColleagueOpensTheConversationWithThem() throws Exception {
        ConversationMessageListActivity conversation = newMessageTo("dana", "Dana Manager");
        RecyclerView messages = conversation.findViewById(R.id.conversation_message_list);
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(messages, "Can you share the launch post today?") != null));
        assertTrue("Dana Manager".contentEquals(((TextView) conversation.findViewById(R.id.conversation_participants_text)).getText()));
    }

    @Test
    public void writingToAColleagueWithNoConversationYetStartsOne() throws Exception {
        ConversationMessageListActivity conversation = newMessageTo("jordan", "Jordan Designer");
        // the conversation has opened (opening clears the message bar) before the member writes
        TextView participants = conversation.findViewById(R.id.conversation_participants_text);
        assertTrue(AppLauncher.waitFor(() -> "Jordan Designer".contentEquals(participants.getText())));
        EditText input = conversation.findViewById(R.id.message_input);
        input.setText("Welcome aboard, Jordan!");
        // The send button becomes enabled only after the text is set, so the click waits for it.
        assertTrue(AppLauncher.waitFor(() -> conversation.findViewById(R.id.message_send_button).isEnabled()));
        conversation.findViewById(R.id.message_send_button).performClick();
        RecyclerView messages = conversation.findViewById(R.id.conversation_message_list);
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(messages, "Welcome aboard, Jordan!") != null));

        // the platform has the new conversation with Jordan, holding the message
        DsApiConversationSummary started = null;
        // Scans every summary and keeps the last one with exactly one participant of that display
        // name; assertNotNull then fails the test if none matched.
        for (DsApiConversationSummary summary : ApiClient.getConversationSummaries().result) {
            if (summary.participants.size() == 1 && "Jordan Designer".equals(summary.participants.get(0).displayName)) {
                started = summary;
            }
        }
        assertNotNull(started);
        // Page 0 with page size 1 of the found conversation must hold just the message sent above.
        assertEquals("Welcome aboard, Jordan!", ApiClient.getConversation(started.conversationId, 0, 1).result.messages.get(0).text);
    }
}
