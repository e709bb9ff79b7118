package com.garlevio.android.voicestorm.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.garlevio.android.voicestorm.NotificationReceiver;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import api.AsyncApiClient;
import api.ResponseUtils;
import kotlin.Unit;
import network.ConnectionChecks;
import requests.CommunityRequests;

/**
 * The tab home a signed-in member lands on: Home, Feed, Notifications and Messages under the
 * toolbar, with the drawer. The Feed and Messages tabs search through the toolbar's search view.
 */
public class HomeActivity extends NavigationActivity {
    /** A tab that searches: it gets the terms typed in the toolbar's search view. */
    public interface SearchListener {
        void onSearchStart(String terms);

        /** The search view was closed. */
        default void onSearchClosed() {
        }
    }

    private static final int REQUEST_CONNECTION = 5093;
    private String searchQuery;

    /** The terms of the search running in the activity's search view, or null. */
    public static String getSearchQuery(Activity activity) {
        return activity instanceof HomeActivity ? ((HomeActivity) activity).searchQuery : null;
    }

    /** The fragment class of the tab that a tab target opens, or null for other targets. */
    private static String tabFragmentOf(ActivityNavigator.ActivityTarget target) {
        switch (target) {
            case Home:
                return "com.garlevio.android.voicestorm.MobileHomeFragment";
            case Feed:
                return FeedFragment.class.getName();
            case Notifications:
                return NotificationFragment.class.getName();
            case Messaging:
                return "com.garlevio.android.voicestorm.messaging.ConversationSummaryListFragment";
            default:
                return null;
        }
    }

    /**
     * The screen an app link or a tapped push asks for (through the start), or null; a tab is
     * selected, any other screen opened with the link's or the push's extras.
     */
    private static ActivityNavigator.ActivityTarget requestedTarget(Intent intent) {
        Bundle appLinkArgs = intent.getBundleExtra("BUNDLE_APP_LINK_ARGS");
        if (appLinkArgs != null) {
            return ActivityNavigator.ActivityTarget.valueOf(appLinkArgs.getString("com.garlevio.android.voicestorm.NavigationTo"));
        }
        if (intent.hasExtra("com.garlevio.android.voicestorm.NotificationType")) {
            return DsApiFcmListenerService.getActivityTypeFromExtras(intent.getExtras());
        }
        return null;
    }

    /** Turns what a link or push asks for into the tab to select; answers the screen to open, if not a tab. */
    private static ActivityNavigator.ActivityTarget routeRequest(Intent intent) {
        ActivityNavigator.ActivityTarget target = requestedTarget(intent);
        if (target == null) {
            return null;
        }
        String tab = tabFragmentOf(target);
        if (tab != null) {
            intent.putExtra("BUNDLE_NAVIGATE_TO_FRAG", tab);
            return null;
        }
        return target;
    }

    /** A tapped push that names a notification shows it (once the app is in front). */
    private void showPushedNotification(Intent intent) {
        if (DsApiFcmListenerService.hasNotificationId(intent)) {
            NotificationReceiver.sendNotificationBroadcast(this, intent.getLongExtra("com.garlevio.android.voicestorm.NotificationId", 0));
        }
    }

    private void openRequested(ActivityNavigator.ActivityTarget target, Intent intent) {
        Bundle appLinkArgs = intent.getBundleExtra("BUNDLE_APP_LINK_ARGS");
        ActivityNavigator.start(this, target, appLinkArgs != null ? appLinkArgs : intent.getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityNavigator.ActivityTarget requested = savedInstanceState == null ? routeRequest(getIntent()) : null;
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        if (requested != null) {
            openRequested(requested, getIntent());
        }
        if (savedInstanceState == null) {
            showPushedNotification(getIntent());
        }
        // Offline, the no-internet screen comes first; its Retry brings the member back here.
        if (savedInstanceState == null && !ConnectionChecks.INSTANCE.checkConnection(this, null)) {
            startActivityForResult(ActivityNavigator.createIntent(this, ActivityNavigator.ActivityTarget.NoInternet, null, null), REQUEST_CONNECTION);
        }
        NotificationTaskFragment.fetchUnreadCount();
        // The tabs and the drawer's links follow the community's custom pages and links: loaded
        // once, and the tabs are built again when a Home page turns up.
        if (PostRepository.getCustomLinks() == null) {
            AsyncApiClient.enqueue(CommunityRequests.getCustomLinks(), completion -> {
                if (ResponseUtils.isSuccess(completion.response)) {
                    PostRepository.setCustomLinks(completion.response.result);
                }
                return Unit.INSTANCE;
            });
        }
        if (PostRepository.getCustomPageForArea(DsApiEnums.DedicatedAreaEnum.MobileHomeTab) == null) {
            AsyncApiClient.enqueue(CommunityRequests.getCustomPages(), completion -> {
                if (ResponseUtils.isSuccess(completion.response) && completion.response.result != null) {
                    PostRepository.setCustomPageRoles(completion.response.result.roles);
                    if (PostRepository.isHomeTabEnabled() && !isFinishing()) {
                        recreate();
                    }
                }
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retry: the tabs load again, or the no-internet screen shows again while still offline.
        if (requestCode == REQUEST_CONNECTION && resultCode == RESULT_OK) {
            if (ConnectionChecks.INSTANCE.checkConnection(this, null)) {
                recreate();
            } else {
                startActivityForResult(ActivityNavigator.createIntent(this, ActivityNavigator.ActivityTarget.NoInternet, null, null), REQUEST_CONNECTION);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityNavigator.ActivityTarget requested = routeRequest(intent);
        super.onNewIntent(intent);
        if (requested != null) {
            openRequested(requested, intent);
        }
        showPushedNotification(intent);
    }

    /**
     * Sets up the search item of a tab's menu: submitted terms go to the listener, closing the
     * search view ends the search.
     */
    public SearchView setupSearchView(MenuItem item, SearchListener listener) {
        SearchView searchView = (SearchView) item.getActionView();
        styleSearchView(searchView, item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                listener.onSearchStart(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchQuery = null;
                listener.onSearchClosed();
                return true;
            }
        });
        return searchView;
    }
}
