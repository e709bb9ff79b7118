/*
 * Holds, for the whole process, the categories fetched from the API and the set of category ids
 * chosen for the submission. Each is kept in LiveData so screens can observe it. load fetches in
 * the background and stores either the category list or the failed response. getCategories filters
 * out hidden categories at read time. Every change to the selection publishes a new set rather
 * than editing the old one, so observers see each change.
 */
package com.garlevio.android.voicestorm.submit.cache;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import api.ApiClient;

/**
 * The community's categories a submission may go in, and the ones chosen for the submission
 * being written; screens observe the list, its load errors and the choice.
 */
public final class CategoryCache {
    private static final CategoryCache INSTANCE = new CategoryCache();

    private final MutableLiveData<DsApiCategories> categories = new MutableLiveData<>();
    private final MutableLiveData<DsApiResponse<?>> errors = new MutableLiveData<>();
    /**
     * Starts with an empty set, and every writer stores a non-null set, so getSelectedIds does not
     * return null. LinkedHashSet keeps ids in the order they were chosen.
     */
    private final MutableLiveData<Set<Long>> selection = new MutableLiveData<>(new LinkedHashSet<>());

    private CategoryCache() {
    }

    public static CategoryCache getInstance() {
        return INSTANCE;
    }

    /** Fetches the community's categories. */
    public void load() {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiCategories>("SubmitCategories") {
            @Override
            public DsApiResponse<DsApiCategories> request() {
                return ApiClient.getCategories();
            }

            @Override
            protected void onSuccess() {
                categories.setValue(getResponse().result);
            }

            @Override
            protected void onFailure() {
                // The whole failed response is published, so observers can read its error.
                errors.setValue(getResponse());
            }
        });
    }

    /** The categories a submission may go in (hidden ones left out); null before they are loaded. */
    public List<DsApiCategory> getCategories() {
        DsApiCategories loaded = categories.getValue();
        // Null means not loaded yet; callers such as refresh skip listing in that case.
        if (loaded == null || loaded.categories == null) {
            return null;
        }
        // A new filtered list is built on every call; the stored result stays unchanged.
        List<DsApiCategory> shown = new ArrayList<>();
        for (DsApiCategory category : loaded.categories) {
            if (!category.isHidden) {
                shown.add(category);
            }
        }
        return shown;
    }

    public boolean isSelected(DsApiCategory category) {
        return getSelectedIds().contains(category.id);
    }

    public Set<Long> getSelectedIds() {
        return selection.getValue();
    }

    public void setSelected(long id, boolean selected) {
        // Copies the set, then edits the copy. The copy is published only when add or remove
        // actually changed it; for example, selecting an id already chosen notifies no one.
        Set<Long> ids = new LinkedHashSet<>(getSelectedIds());
        if (selected ? ids.add(id) : ids.remove(id)) {
            selection.setValue(ids);
        }
    }

    /** Forgets the choice (a new submission). */
    public void clearSelection() {
        selection.setValue(new LinkedHashSet<>());
    }

    public void observeCategories(Lifecycle lifecycle, Observer<DsApiCategories> observer) {
        categories.observe(ownerOf(lifecycle), observer);
    }

    public void observeErrors(Lifecycle lifecycle, Observer<DsApiResponse<?>> observer) {
        errors.observe(ownerOf(lifecycle), observer);
    }

    public void observeSelection(Lifecycle lifecycle, Observer<Set<Long>> observer) {
        selection.observe(ownerOf(lifecycle), observer);
    }

    private static LifecycleOwner ownerOf(Lifecycle lifecycle) {
        // Wraps the lifecycle in a lambda LifecycleOwner. Each call makes a new owner, so each
        // observer is bound directly to the given lifecycle.
        return () -> lifecycle;
    }
}
