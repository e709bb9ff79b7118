package com.garlevio.android.voicestorm.feed;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import api.ApiClient2;
import api.ResponseUtils;
import kotlin.Unit;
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

    private String searchQuery;

    /** The terms of the search running in the activity's search view, or null. */
    public static String getSearchQuery(Activity activity) {
        return activity instanceof HomeActivity ? ((HomeActivity) activity).searchQuery : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        NotificationTaskFragment.fetchUnreadCount();
        // The tabs and the drawer's links follow the community's custom pages and links: loaded
        // once, and the tabs are built again when a Home page turns up.
        if (PostRepository.getCustomLinks() == null) {
            ApiClient2.enqueue(CommunityRequests.getCustomLinks(), completion -> {
                if (ResponseUtils.isSuccess(completion.response)) {
                    PostRepository.setCustomLinks(completion.response.result);
                }
                return Unit.INSTANCE;
            });
        }
        if (PostRepository.getCustomPageForArea(DsApiEnums.DedicatedAreaEnum.MobileHomeTab) == null) {
            ApiClient2.enqueue(CommunityRequests.getCustomPages(), completion -> {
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
