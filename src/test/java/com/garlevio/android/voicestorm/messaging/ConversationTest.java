/*
 * Tests the conversation screen reached from the Messages tab. Opening a conversation must show
 * its existing messages, and a typed reply must be sent, appear in the list, clear the input and
 * be stored on the platform. The second test rebuilds the screen with recreate, then checks that
 * there is still exactly one message bar and that sending still works. Conversations supplies the
 * tab navigation and the row lookup by text.
 */
package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        // The send button becomes enabled asynchronously after text is entered, so the click waits
        // for it.
        assertTrue(AppLauncher.waitFor(() -> screen.findViewById(R.id.message_send_button).isEnabled()));
        screen.findViewById(R.id.message_send_button).performClick();

        assertTrue(AppLauncher.waitFor(() -> Conversations.row(messages, "Shared it this morning.") != null));
        // An empty input shows the bar was cleared after sending.
        assertEquals(0, input.getText().length());
        // the platform has it, newest first
        assertEquals("Shared it this morning.", ApiClient.getConversation("c-100", 0, 1).result.messages.get(0).text);
    }

    /** The screen rebuilt (the device turned) keeps one message bar, and it still sends. */
    @Test
    public void aRebuiltConversationScreenKeepsOneMessageBarThatSends() throws Exception {
        Activity home = Conversations.messagesTab();
        Conversations.row(home.findViewById(R.id.conversation_list_recycler_view), "Dana Manager").performClick();
        // The activity is built through an ActivityController here, so the test can later call
        // recreate on it.
        ActivityController<ConversationMessageListActivity> controller = Robolectric.buildActivity(
                ConversationMessageListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(controller.get().findViewById(R.id.conversation_message_list), "Can you share the launch post today?") != null));
        // recreate destroys and rebuilds the activity as on a configuration change.
        // controller.get() then returns the new instance, so every view is looked up again.
        controller.recreate();
        ConversationMessageListActivity screen = controller.get();
        RecyclerView messages = screen.findViewById(R.id.conversation_message_list);
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(messages, "Can you share the launch post today?") != null));
        // A child count of one shows that the rebuilt screen did not add a second message bar to
        // its container.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.message_bar_container)).getChildCount());

        EditText input = screen.findViewById(R.id.message_input);
        input.setText("Posted it after lunch.");
        assertTrue(AppLauncher.waitFor(() -> screen.findViewById(R.id.message_send_button).isEnabled()));
        screen.findViewById(R.id.message_send_button).performClick();
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(messages, "Posted it after lunch.") != null));
    }
}
