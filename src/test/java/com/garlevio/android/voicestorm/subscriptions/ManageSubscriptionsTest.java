/*
 * Subscribes to a category from Manage subscriptions and checks that the feed's category spinner
 * then offers it. The spinner's last entry starts ManageFeedActivity, which Robolectric builds
 * from the captured intent. After Subscribe, the test checks the server's list for the user. It
 * then tears that activity down and replays the home activity's restart, start and resume
 * callbacks. The private helpers search views and adapters for a text or name, and a finally block
 * unsubscribes again.
 */
package com.garlevio.android.voicestorm.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import api.ApiClient;
import api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ManageSubscriptionsTest {
    /**
     * The same name is searched on screen, in the spinner and in the API's list; 513 requires that
     * the member does not follow it at the start.
     */
    private static final String LIFE_AT_ACME = "Life at Acme";

    /** The visible view under root that shows the text, or null. */
    private static View shown(View root, CharSequence text) {
        // An invisible or gone view hides its whole subtree, so text under a hidden parent is
        // never returned. Only the visibility flag is checked, not size or alpha.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters regardless of the CharSequence type, so styled text
        // such as a Spanned still matches.
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The search is depth-first in child order and returns the first match.
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TabLayout.Tab feedTab(TabLayout tabs) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The feed tab is found by the text of its custom view, not by its position.
            if (shown(tabs.getTabAt(i).getCustomView(), "Feed") != null) {
                return tabs.getTabAt(i);
            }
        }
        return null;
    }

    private static boolean offers(Spinner spinner, String name) {
        // Testing the adapter for null in the loop condition makes this return false until the
        // spinner has an adapter. Every item is cast to DsApiCategory, including the last Manage
        // subscriptions entry checked at 515.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(((DsApiCategory) spinner.getAdapter().getItem(i)).name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean stored(long userId) {
        // The match is by category name only, against the API's category list for this user.
        for (DsApiCategory category : ApiClient.userCategories(userId).result.categories) {
            if (category.name.equals(LIFE_AT_ACME)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void subscribingFromManageSubscriptionsAddsTheCategoryToTheFeedsSpinner() throws Exception {
        // the app started again by a signed-in member
        Activity home = Drawer.signedInHome();
        // userId is read before the try so the finally block can use it.
        long userId = SessionManager.getInstance().getUserId();

        // The finally block undoes the subscription even when an assertion fails, so later tests
        // start from the same subscriptions.
        try {
            // the feed tab; the category spinner's last entry opens Manage subscriptions
            TabLayout tabs = home.findViewById(R.id.activity_tabs);
            assertTrue(AppLauncher.waitFor(() -> feedTab(tabs) != null));
            feedTab(tabs).view.performClick();
            assertTrue(AppLauncher.waitFor(() -> home.findViewById(R.id.toolbar_spinner) != null
                    && ((Spinner) home.findViewById(R.id.toolbar_spinner)).getAdapter() != null));
            Spinner categories = home.findViewById(R.id.toolbar_spinner);
            assertFalse(offers(categories, LIFE_AT_ACME));
            // The last index is count minus one; with four entries it is 3.
            int last = categories.getAdapter().getCount() - 1;
            assertEquals(home.getString(R.string.manage_subscription), ((DsApiCategory) categories.getAdapter().getItem(last)).name);
            categories.setSelection(last);
            // Idling runs the spinner's selection handling, which starts the activity read next.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ManageFeedActivity.class.getName(), opened.getComponent().getClassName());

            AppLauncher.cover(home);
            // Robolectric does not start the activity itself. buildActivity with the captured
            // intent and setup() runs create, start and resume.
            ActivityController<ManageFeedActivity> manage = Robolectric.buildActivity(ManageFeedActivity.class, opened).setup();
            View screen = manage.get().findViewById(R.id.subscriptions_list);

            // a category the member does not follow: picked, then Subscribe
            assertTrue(AppLauncher.waitFor(() -> shown(screen, LIFE_AT_ACME) != null));
            shown(screen, LIFE_AT_ACME).performClick();
            View root = manage.get().findViewById(R.id.container);
            String subscribe = home.getString(R.string.category_subscribe);
            // Waits until the Subscribe label is shown and enabled, then checks that it is fully
            // on screen before tapping it.
            assertTrue(AppLauncher.waitFor(() -> shown(root, subscribe) != null && shown(root, subscribe).isEnabled()));
            assertTrue(AppLauncher.shownWhole(shown(root, subscribe)));
            shown(root, subscribe).performClick();
            // Success is read from the label changing to the subscribed text.
            assertTrue(AppLauncher.waitFor(() -> shown(root, home.getString(R.string.category_subscribed)) != null));
            // The API confirms the subscription on the server, not only on screen.
            assertTrue(stored(userId));

            // back in the feed, the spinner offers it
            manage.pause().stop().destroy();
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnRestart(home);
            instrumentation.callActivityOnStart(home);
            instrumentation.callActivityOnResume(home);
            // The spinner is looked up again on each poll, so a spinner rebuilt in home's resume
            // is the one checked.
            assertTrue(AppLauncher.waitFor(() -> offers((Spinner) home.findViewById(R.id.toolbar_spinner), LIFE_AT_ACME)));
        } finally {
            // Sets the user's subscription to category id 12 back to false, whatever the test's
            // outcome.
            ApiClient.setCategorySubscription(userId, 12, false);
        }
    }
}
