package com.garlevio.android.voicestorm.custompage;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSections;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiTrendingPosts;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.ApiClient;
import api.ResponseUtils;
import model.ModuleData;

/**
 * Loads the modules of a custom page (by the page id that serves a dedicated area, or any page id)
 * from the platform and keeps them per page, so a recreated view shows them without a reload.
 */
public class CustomPageViewModel extends ViewModel {

    /** Gets the modules of a loaded page, a result dialog to show, or the failed response. */
    public interface Listener {
        void onDataLoaded(Map<Long, ModuleData> moduleData);

        void showPageDialog(Map<String, String> resultDialogInfo, int requestCode);

        void onResponseReceived(DsApiResponse response);
    }

    /** The user attributes asked with the posts of a page's modules. */
    private static final int USER_ATTRIBUTES = 465;

    private final Map<String, Map<Long, ModuleData>> modulesByPage = new HashMap<>();
    private final Set<String> stalePages = new HashSet<>();
    private final Set<String> refreshingPages = new HashSet<>();
    private final MutableLiveData<Map<Long, ModuleData>> pages = new MutableLiveData<>();
    private Listener listener;
    private String pageId;
    private boolean cleared;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The page that observe loads. */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Loads the page set by setPageId and hands its modules to the listener while the owner is
     * started; a feed that shows the page as its showcase (the public feed) gets them too.
     */
    public void observe(LifecycleOwner owner) {
        pages.observe(owner, modules -> {
            if (listener != null) {
                listener.onDataLoaded(modules);
            }
            if (owner instanceof com.garlevio.android.voicestorm.feed.PostFeedAdapter.Listener) {
                ((com.garlevio.android.voicestorm.feed.PostFeedAdapter.Listener) owner).onModulesChanged(modules);
            }
        });
        if (pageId != null) {
            load(pageId);
        }
    }

    /** True when the page's modules are not loaded, were marked for a reload, or are being refreshed. */
    public boolean needsLoad(String pageId) {
        return !modulesByPage.containsKey(pageId) || stalePages.contains(pageId) || refreshingPages.contains(pageId);
    }

    /** The page's modules from its last load, or null. */
    public Map<Long, ModuleData> getCachedModules(String pageId) {
        return modulesByPage.get(pageId);
    }

    /** Marks (or unmarks) a pull-to-refresh of the page; while it runs the cached modules count as old. */
    public void setRefreshing(String pageId, boolean refreshing) {
        if (refreshing) {
            refreshingPages.add(pageId);
        } else {
            refreshingPages.remove(pageId);
        }
    }

    /** Marks the page's modules as old (the next needsLoad answers true) or as current. */
    public void refresh(String pageId, boolean stale) {
        if (stale) {
            stalePages.add(pageId);
        } else {
            stalePages.remove(pageId);
        }
    }

    /**
     * Loads the page and the posts its modules show (a top-post module: the first post of its
     * trending list), then hands the modules to the listener, or the failed response.
     */
    public void load(final String pageId) {
        if (pageId == null) {
            return;
        }
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiCustomPageSections>() {
            private final Map<Long, ModuleData> modules = new LinkedHashMap<>();

            @Override
            public DsApiResponse<DsApiCustomPageSections> request() {
                DsApiResponse<DsApiCustomPageSections> page = ApiClient.getCustomPage(pageId);
                if (!ResponseUtils.isSuccess(page) || page.result.sections == null) {
                    return page;
                }
                for (DsApiCustomPageSection section : page.result.sections) {
                    List<DsApiPost> posts = section.posts;
                    if (section.getTrendingType() != null) {
                        DsApiResponse<DsApiTrendingPosts> trending =
                                ApiClient.trendingPosts(section.getTrendingType(), 0, 1, USER_ATTRIBUTES);
                        posts = ResponseUtils.isSuccess(trending) ? trending.result.posts : null;
                    }
                    modules.put(section.id, new ModuleData(section, posts));
                }
                return page;
            }

            @Override
            protected void onSuccess() {
                modulesByPage.put(pageId, modules);
                stalePages.remove(pageId);
                refreshingPages.remove(pageId);
                if (cleared) {
                    return;
                }
                if (pages.hasObservers()) {
                    pages.setValue(modules);
                } else if (listener != null) {
                    listener.onDataLoaded(modules);
                }
            }

            @Override
            protected void onFailure() {
                refreshingPages.remove(pageId);
                if (!cleared && listener != null) {
                    listener.onResponseReceived(getResponse());
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        cleared = true;
        listener = null;
    }
}
