/*
 * Tests of the tab home's Home page, reached by signing in on the login screen. shownPage picks
 * the fragment the view pager currently shows. shown searches that page's custom page and then its
 * quick links for a visible text view, and returns null when nothing matches or no page shows, so
 * callers can poll it. The tests check the page's modules, that a document tap queues one download
 * through DownloadManager, and that the trending link starts the feed list with its trending
 * extras.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.login.SignInTest;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /** The fragment of the tab the tab home shows, or null. */
    static Fragment shownPage(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.navigation_activity_viewpager);
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A fragment counts only if its view sits directly in the pager and it is marked
            // visible to the user. This separates the current tab's page from the neighbouring
            // pages the pager keeps alive.
            if (fragment.getView() != null && fragment.getView().getParent() == pager && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }

    /** The shown view of the Home tab's page whose text is that, or null (also when another tab's page shows). */
    static View shown(Activity activity, String text) {
        Fragment shownPage = shownPage(activity);
        if (shownPage == null) {
            return null;
        }
        View page = shownPage.getView().findViewById(R.id.custom_page);
        View links = shownPage.getView().findViewById(R.id.quick_links);
        View found = page == null ? null : find(page, text);
        // The custom page is searched first, and the quick links only when it has no match and the
        // links view exists.
        return found != null || links == null ? found : find(links, text);
    }

    private static View find(View view, String text) {
        // INVISIBLE and GONE subtrees are skipped whole, so text in a hidden section counts as not
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The tab home right after the member signed in on the login screen, with the Home tab's page
     * loaded.
     */
    private static Activity homeTab() throws Exception {
        SignedIn.online(true);
        Activity login = SignInTest.openSignIn();
        // the app knows none of the community's pages yet (the public feed had not loaded them): the
        // tab home learns of its Home page while it shows, and builds its tabs again
        PostRepository.setCustomPageRoles(null);
        SignInTest.signIn(login, "sam@acme.example", "member-pass");
        ActivityController<HomeActivity> home = SignInTest.assertOnTabHome(login, "Sam Member");
        // This header text is awaited as the sign that the Home page has been drawn.
        assertTrue(AppLauncher.waitFor(() -> shown(home.get(), "Most liked this week") != null));
        return home.get();
    }

    @Test
    public void homeTabShowsTheCommunitysModulesQuickLinksAndTopPost() throws Exception {
        Activity activity = homeTab();
        assertNotNull(shown(activity, "Help desk"));
        // the top post is the most liked post
        assertNotNull(shown(activity, "Quarterly results are in"));
        assertNotNull(shown(activity, "Rocket 2"));
        // This post's row is awaited instead of asserted at once, as it can show later than the
        // other texts.
        assertTrue(AppLauncher.waitFor(() -> shown(activity, "Acme Rocket 2 launches") != null));
        assertNotNull(shown(activity, "travel-policy-2027.pdf"));
        // the Feed tab shows the feed
        NotificationsTabTest.openTab(activity, "Feed");
        // The shown page must become the feed fragment, which confirms that the pager moved to the
        // Feed tab.
        assertTrue(AppLauncher.waitFor(() -> shownPage(activity) instanceof FeedFragment));
    }

    @Test
    public void aTappedDocumentDownloadsThroughTheDownloadManager() throws Exception {
        Activity activity = homeTab();
        shown(activity, "travel-policy-2027.pdf").performClick();
        // Robolectric's shadow download manager counts enqueued requests, and the single tap must
        // queue exactly one.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue(AppLauncher.waitFor(() -> downloads.getRequestCount() == 1));
        // A query with no filter returns every queued download, and the first row's URI must be
        // the document's address.
        Cursor queued = ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("https://acme.standin.test/docs/travel-policy-2027.pdf",
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void theTrendingLinkOpensTheFeedListOfItsTrendingPosts() throws Exception {
        Activity activity = homeTab();
        // The link is found by its string resource, so the test follows the app's own wording.
        shown(activity, activity.getString(R.string.custom_page_see_all)).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlevio.android.voicestorm.feed.FeedListActivity", opened.getComponent().getClassName());
        // The started feed list must carry the feed-list flag, a trending type whose string form
        // is MostLiked, and the section's title.
        assertTrue(opened.getBooleanExtra("com.garlevio.android.voicestorm.FeedList", false));
        assertEquals("MostLiked", String.valueOf(opened.getSerializableExtra("com.garlevio.android.voicestorm.TrendingType")));
        assertEquals("Most liked this week", opened.getStringExtra("com.garlevio.android.voicestorm.ActivityTitle"));
    }
}
