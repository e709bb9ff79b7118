package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {
    @Test
    public void aNewMessageToAColleagueOpensTheConversationWithThem() throws Exception {
        Activity home = Conversations.messagesTab();
        ArrayList<View> fab = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(fab, "New message", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        fab.get(0).performClick();
        NewMessageActivity screen = Drawer.nextScreen(NewMessageActivity.class);

        ((EditText) screen.findViewById(R.id.new_message_search)).setText("dana");
        RecyclerView people = screen.findViewById(R.id.new_message_recipients);
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(people, "Dana Manager") != null));
        Conversations.row(people, "Dana Manager").performClick();

        ConversationMessageListActivity conversation = Drawer.nextScreen(ConversationMessageListActivity.class);
        RecyclerView messages = conversation.findViewById(R.id.conversation_message_list);
        assertTrue(AppLauncher.waitFor(() -> Conversations.row(messages, "Can you share the launch post today?") != null));
        assertTrue("Dana Manager".contentEquals(((TextView) conversation.findViewById(R.id.conversation_participants_text)).getText()));
    }
}
