/*
 * Checks from rendered pixels that icon-only buttons draw a word and that their states look
 * different. `showsAWord` samples one row of a rendered bitmap for sharp colour changes, and
 * `sameDrawing` compares two renderings pixel for pixel. The three tests reach buttons on a feed
 * row and the drawer, on the share screen, and on another member's profile, using navigation
 * helpers from `FeedTabTest` and `Drawer`. Native graphics mode makes Robolectric actually
 * rasterize the views, which both helpers depend on.
 */
package com.garlevio.android.voicestorm.customviews;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.profile.ProfileActivity;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.android.voicestorm.sharepost.SharePostActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The buttons that show only their art: each shows its word on its shape, and its states apart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonWordsTest {
    /** Whether a word crosses the control's middle line: many sharp changes, where a bare shape has two. */
    private static boolean showsAWord(View view) {
        // Only the middle row of pixels is sampled, and each pixel is compared with its left
        // neighbour.
        Bitmap bitmap = AppLauncher.drawn(view);
        int y = bitmap.getHeight() / 2;
        int changes = 0;
        for (int x = 1; x < bitmap.getWidth(); x++) {
            int a = bitmap.getPixel(x - 1, y);
            int b = bitmap.getPixel(x, y);
            int difference = 0;
            // Shifts 0, 8, 16 and 24 pick the blue, green, red and alpha bytes. The summed
            // difference therefore ranges from 0 to 1020.
            for (int shift = 0; shift < 32; shift += 8) {
                difference += Math.abs(((a >>> shift) & 0xFF) - ((b >>> shift) & 0xFF));
            }
            // For example, opaque white next to opaque black differs by 0 + 255 + 255 + 255 = 765,
            // which counts as a change. A faint anti-aliasing step of 40 per colour channel sums
            // to 120 and does not.
            if (difference > 160) {
                changes++;
            }
        }
        // Each stroke the line crosses gives an edge in and an edge out. Six changes therefore
        // mean at least three strokes, more than the two edges of a plain shape.
        return changes >= 6;
    }

    private static boolean sameDrawing(View one, View other) {
        // `Bitmap.sameAs` is true only for equal dimensions, config and pixel data, so any visible
        // difference between states makes it false.
        return AppLauncher.drawn(one).sameAs(AppLauncher.drawn(other));
    }

    /** Sam's feed row of the quarterly results, in Company News. */
    private static View quarterlyResults(Activity home) {
        // The feed loads asynchronously, so the row is polled for before it is looked up again and
        // returned.
        RecyclerView feed = FeedTabTest.openFeed(home);
        FeedTabTest.pickCategory(home, "Company News");
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(feed, "Quarterly results are in") != null));
        return FeedTabTest.postWith(feed, "Quarterly results are in");
    }

    @Test
    public void aPostRowsButtonsAndTheDrawerButtonShowTheirWordsAndTheirStates() throws Exception {
        Activity home = Drawer.signedInHome();
        // Sam liked and commented on this post, and has neither on the poll
        View liked = quarterlyResults(home);
        // All seven controls on the liked post's row are checked. The resource entry name is the
        // message, so a failure names the button.
        for (int id : new int[]{R.id.discussion_view_like_check_box, R.id.discussion_view_comment_check_box,
                R.id.bookmark_post, R.id.menu_post, R.id.share_twitter_button, R.id.share_linkedin_button,
                R.id.share_all_button}) {
            assertTrue(home.getResources().getResourceEntryName(id), showsAWord(liked.findViewById(id)));
        }
        RecyclerView feed = home.findViewById(R.id.feed_list);
        // The poll row sits in the same feed list but may not be laid out yet, so it is polled
        // for.
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(feed, "Where should we hold the next offsite?") != null));
        View notLiked = FeedTabTest.postWith(feed, "Where should we hold the next offsite?");
        // The like box must draw differently on a liked and an unliked post.
        assertFalse(sameDrawing(liked.findViewById(R.id.discussion_view_like_check_box),
                notLiked.findViewById(R.id.discussion_view_like_check_box)));
        // On the unliked post the like and comment boxes are compared, so the two buttons stay
        // distinguishable even in the same unchecked state.
        assertFalse(sameDrawing(notLiked.findViewById(R.id.discussion_view_like_check_box),
                notLiked.findViewById(R.id.discussion_view_comment_check_box)));

        assertTrue(showsAWord(Drawer.menuButton(home)));
    }

    @Test
    public void theShareScreensShareActionAndChannelsShowTheirWords() throws Exception {
        // The share box on the post row opens the share screen.
        quarterlyResults(Drawer.signedInHome()).findViewById(R.id.discussion_view_share_check_box).performClick();
        SharePostActivity share = Drawer.nextScreen(SharePostActivity.class);
        // The menu item and the channel avatar appear after the screen loads, so both must exist
        // before they are drawn.
        assertTrue(AppLauncher.waitFor(() -> share.findViewById(R.id.menu_share) != null
                && share.findViewById(R.id.share_channel_avatar) != null));
        assertTrue(showsAWord(share.findViewById(R.id.menu_share)));
        assertTrue(showsAWord(share.findViewById(R.id.share_channel_avatar)));
    }

    @Test
    public void anotherMembersProfileShowsTheMessageAndEmailButtonsWords() throws Exception {
        // Tapping the post's creator opens that member's profile.
        quarterlyResults(Drawer.signedInHome()).findViewById(R.id.post_creator_view).performClick();
        ProfileActivity profile = Drawer.nextScreen(ProfileActivity.class);
        CollapsingToolbarLayout top = profile.findViewById(R.id.activity_collapsing_toolbar);
        // The toolbar title reaching the member's name is taken as the sign that the profile has
        // loaded.
        assertTrue(AppLauncher.waitFor(() -> "Dana Manager".contentEquals(top.getTitle())));
        // Each button is taken as the first child of its container.
        View message = ((ViewGroup) profile.findViewById(R.id.profile_profile_message_button_container)).getChildAt(0);
        View email = ((ViewGroup) profile.findViewById(R.id.profile_profile_email_button_container)).getChildAt(0);
        assertTrue(showsAWord(message));
        assertTrue(showsAWord(email));
        // The message and e-mail buttons must also differ from each other, not just each show a
        // word.
        assertFalse(sameDrawing(message, email));
    }
}
