/*
 * Binds posts parsed from JSON into freshly inflated `item_post` cards and checks their output.
 * One test checks the media view's display mode for video, gallery, image and text-only posts. The
 * other checks that a quick poll reports the tapped option through its callback and then locks
 * that choice. `bind` parses each JSON string with Gson into a `DsApiPost` and calls
 * `PostView.bind`, and `BASE` supplies the fields every post shares. The app is relaunched before
 * each test, and each card is built against that activity.
 */
package com.garlevio.android.voicestorm.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.android.voicestorm.feed.QuickPollButton;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.google.gson.GsonBuilder;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.binding.PostViewBinding;

/**
 * The rules a post card rests on: which media it shows for a post, and that a quick poll sends
 * the tapped option's vote, and the voted choice takes no further taps.
 */
@RunWith(RobolectricTestRunner.class)
public class PostViewTest {
    /**
     * Relaunched before each test; it supplies the inflater context and the content parent used by
     * `bind`.
     */
    private Activity activity;

    @Before
    public void startApp() throws Exception {
        activity = AppLauncher.launch();
    }

    private PostView bind(String json) {
        // Passing the content view as parent with attach set to false gives the card layout params
        // from that parent without adding it to the screen.
        PostViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.item_post,
                (ViewGroup) activity.findViewById(android.R.id.content), false);
        PostView view = binding.postView;
        // The pattern's XXX zone accepts the trailing Z in the dates of `BASE` as UTC.
        view.bind(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create().fromJson(json, DsApiPost.class), 1080);
        return view;
    }

    /**
     * A bare JSON fragment without braces, spliced after each post's own keys. Any key added after
     * it needs a leading comma.
     */
    private static final String BASE = "\"sharable\":true,\"userShareable\":true,\"publishDate\":\"2026-12-01T09:00:00.000Z\","
            + "\"startDate\":\"2026-12-01T09:00:00.000Z\",\"statistics\":{}";

    @Test
    public void aPostShowsItsVideoItsGalleryOrItsImage() {
        // This post carries its video as a single media object.
        PostView video = bind("{\"postId\":\"1004\",\"title\":\"Rocket 2 in 60 seconds\",\"postType\":\"Video\"," + BASE
                + ",\"media\":{\"url\":\"https://acme.standin.test/video/rocket2.mp4\",\"mimeType\":\"video/mp4\",\"width\":1280,\"height\":720}}");
        assertEquals(3, video.mediaView.getDisplayMode());
        assertEquals(View.VISIBLE, video.mediaView.getVisibility());
        // the cover waits for a tap; the player is not started yet
        assertFalse(video.mediaView.isVideoPlaying());

        // Two `imageGallery` entries are expected to become two pages of the media pager.
        PostView gallery = bind("{\"postId\":\"1003\",\"title\":\"Summer party photos\",\"postType\":\"Image\"," + BASE
                + ",\"imageGallery\":[{\"url\":\"https://acme.standin.test/img/party1.jpg\",\"width\":1200,\"height\":800},"
                + "{\"url\":\"https://acme.standin.test/img/party2.jpg\",\"width\":1200,\"height\":800}]}");
        assertEquals(8, gallery.mediaView.getDisplayMode());
        ViewPager pager = gallery.findViewById(R.id.view_media_image_viewer);
        assertEquals(2, pager.getAdapter().getCount());

        // This post has only a large image under images and no other media.
        PostView image = bind("{\"postId\":\"1008\",\"title\":\"Rocket 2 in the press\",\"postType\":\"Link\"," + BASE
                + ",\"images\":{\"large\":{\"url\":\"https://acme.standin.test/img/press.jpg\",\"width\":1200,\"height\":630}}}");
        assertEquals(1, image.mediaView.getDisplayMode());

        // With none of the media keys present, the media view is hidden.
        PostView text = bind("{\"postId\":\"1001\",\"title\":\"Quarterly results are in\",\"postType\":\"Text\"," + BASE + "}");
        assertEquals(View.GONE, text.mediaView.getVisibility());
    }

    @Test
    public void aQuickPollSendsTheTappedOptionsVote() {
        PostView poll = bind("{\"postId\":\"1005\",\"title\":\"Where should we hold the next offsite?\",\"postType\":\"Survey\","
                + BASE + ",\"surveyId\":501,\"survey\":{\"id\":501,\"title\":\"Offsite\",\"questions\":[{\"id\":601,\"text\":\"Where?\","
                + "\"options\":[{\"optionId\":701,\"text\":\"Mountains\"},{\"optionId\":702,\"text\":\"Seaside\"}]}],"
                + "\"answers\":[],\"showResultsAfterCompletion\":true,\"settings\":{}}}");
        List<String> votes = new ArrayList<>();
        // The callback joins its four ids with slashes. Tapping the second option of this poll
        // therefore gives post 1005, survey 501, question 601, option 702, recorded as
        // "1005/501/601/702".
        poll.setQuickPollCallback((postId, surveyId, questionId, optionId) ->
                votes.add(postId + "/" + surveyId + "/" + questionId + "/" + optionId));
        View pollView = poll.findViewById(R.id.post_quick_poll);
        assertEquals(View.VISIBLE, pollView.getVisibility());
        ViewGroup choices = poll.findViewById(R.id.quick_poll_choices);
        // One child is expected per survey option, in the order the JSON lists them.
        assertEquals(2, choices.getChildCount());

        // Index 1 is the second option in the JSON, which is the one with id 702.
        QuickPollButton seaside = choices.getChildAt(1).findViewById(R.id.quick_poll_view_original);
        assertEquals("Seaside", seaside.getText().toString());
        seaside.performClick();

        // Comparing against a one-element list also fails if the tap sent the vote twice.
        assertEquals(List.of("1005/501/601/702"), votes);
        // the voted choice takes no further taps
        assertFalse(seaside.isEnabled());
        assertFalse(seaside.isClickable());
        // Only the voted choice is locked; the other option stays enabled.
        assertTrue(((QuickPollButton) choices.getChildAt(0).findViewById(R.id.quick_poll_view_original)).isEnabled());
    }
}
