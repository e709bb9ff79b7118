package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

/** Sam's Messages tab, reached as a person reaches it, and what a list of rows shows. */
final class Conversations {
    private Conversations() {
    }

    /** Signs Sam in, starts the app and taps the Messages tab: the conversation with Dana is listed. */
    static Activity messagesTab() throws Exception {
        Activity home = Drawer.signedInHome();
        assertTrue(AppLauncher.waitFor(() -> home.findViewById(R.string.navigation_item_messages) != null));
        ((View) home.findViewById(R.string.navigation_item_messages).getParent()).performClick();
        assertTrue(AppLauncher.waitFor(() -> row(home.findViewById(R.id.conversation_list_recycler_view), "Dana Manager") != null));
        return home;
    }

    /** The list's row with a text view showing exactly the text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
