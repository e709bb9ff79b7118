package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    @Test
    public void aTappedConversationShowsItsMessagesAndSendsTheMembersReply() throws Exception {
        Activity home = Conversations.messagesTab();
        Conversations.row(home.findViewById(R.id.conversation_list_recycler_view), "Dana Manager").performClick();
        ConversationMessageListActivity screen = Drawer.nextScreen(ConversationMessageListActivity.class);
        RecyclerView messages = screen.findViewById(R.id.conversation_message_list);
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(messages, "Can you share the launch post today?") != null));

        EditText input = screen.findViewById(R.id.message_input);
        input.setText("Shared it this morning.");
        assertTrue(AppLauncher.waitFor(() -> screen.findViewById(R.id.message_send_button).isEnabled()));
        screen.findViewById(R.id.message_send_button).performClick();

        assertTrue(AppLauncher.waitFor(() -> Conversations.row(messages, "Shared it this morning.") != null));
        assertEquals(0, input.getText().length());
        // the platform has it, newest first
        assertEquals("Shared it this morning.", ApiClient.getConversation("c-100", 0, 1).result.messages.get(0).text);
    }
}
