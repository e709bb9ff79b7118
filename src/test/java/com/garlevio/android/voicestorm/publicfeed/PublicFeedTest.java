package com.garlevio.android.voicestorm.publicfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.login.LoginActivity;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicFeedTest {
    /**
     * The titles of the list's posts (or, with headers, every text of the rows above them), each row scrolled into view as
     * a person would; null while a row is not laid out yet.
     */
    private static List<String> titles(RecyclerView list, boolean headers) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                return null;
            }
            View row = holder.itemView;
            if (row.findViewById(R.id.post_title) != null && !headers) {
                titles.add(((TextView) row.findViewById(R.id.post_title)).getText().toString());
            } else if (row.findViewById(R.id.post_title) == null && headers) {
                texts(row, titles);
            }
        }
        return titles;
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void withoutSessionThePublicFeedListsThePublicPostsOpensOneAndLeadsToSignIn() throws Exception {
        Activity feed = AppLauncher.launch();
        assertTrue(feed instanceof PublicFeedActivity);
        assertTrue(AppLauncher.waitFor(() -> feed.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) feed.findViewById(R.id.recycler_view)).getChildCount() > 0));
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // the posts the community made public, newest first; none of the members' other posts
        assertTrue(AppLauncher.waitFor(() -> {
            List<String> shown = titles(list, true);
            return shown != null && shown.contains("Featured");
        }));
        assertEquals(Arrays.asList("Welcome our new colleagues", "Acme Rocket 2 launches"), titles(list, false));
        // above them the showcase page, its carousel with only the public of its posts
        List<String> headers = titles(list, true);
        assertTrue(headers.toString(), headers.contains("Welcome our new colleagues") && !headers.contains("Quarterly results are in"));

        // a tap on a post opens it
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.post_inner_view_container).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity post = Robolectric.buildActivity(PublicPostFullActivity.class, opened).setup().get();
        assertTrue(AppLauncher.waitFor(() -> post.findViewById(R.id.post_title) != null));
        assertEquals("Acme Rocket 2 launches", ((TextView) post.findViewById(R.id.post_title)).getText().toString());

        // "Sign in" opens the login screen, which returns to the public feed
        Activity login = AppLauncher.tapSignIn(feed);
        assertTrue(login instanceof LoginActivity);
        assertEquals("PublicFeed", login.getIntent().getStringExtra("com.garlevio.android.voicestorm.HomeUpActivity"));
    }
}
