/*
 * Keeps the member's scheduled shares as a LiveData list of groups, one group per post, in the
 * order each post first appears in the platform's answer. Every network call runs on one
 * single-thread executor, so a load, a reschedule and a delete never overlap, and each change's
 * refetch runs after that change's own calls. Load errors and change errors go to the same error
 * LiveData. Main-thread lookups read the latest delivered groups through current(). After a change
 * in which at least one call succeeded, the post store is flagged as changed and the list is
 * fetched again.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiClient;
import api.ResponseUtils;
import api.SessionManager;

/**
 * The member's scheduled shares, grouped by post: share now or at another date (reschedule),
 * or cancel (delete); the list is fetched again after each change.
 */
public class ScheduledSharesViewModel extends ViewModel {
    /**
     * Queued tasks run one at a time in submission order; after onCleared shuts it down, execute
     * throws RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<List<DsApiScheduledShares>> scheduledShares = new MutableLiveData<>();
    private final MutableLiveData<DsApiError> loadErrors = new MutableLiveData<>();
    /**
     * Starts empty, not null, so getLastScheduledShares has a list before any reschedule succeeds.
     */
    private List<DsApiScheduledShare> lastScheduledShares = Collections.emptyList();
    private String selectedPostId;
    /**
     * loadShares sets this on the calling thread, and fetch reads it on the executor thread.
     */
    private long userId;

    public LiveData<List<DsApiScheduledShares>> getScheduledShares() {
        return scheduledShares;
    }

    public LiveData<DsApiError> getLoadErrors() {
        return loadErrors;
    }

    public boolean isLoadedForUser(long userId) {
        // A failed first load leaves the list null, so this stays false until a fetch succeeds.
        return this.userId == userId && scheduledShares.getValue() != null;
    }

    public void loadShares() {
        // Read at each call, so a reload follows the member of the current session.
        userId = SessionManager.getInstance().getUserId();
        executor.execute(this::fetch);
    }

    public void reloadShares() {
        loadShares();
    }

    private void fetch() {
        DsApiResponse<DsApiScheduledShares> response = ApiClient.getScheduledShares(userId);
        // On failure the error is posted and the last posted groups stay as they were.
        if (!ResponseUtils.isSuccess(response)) {
            loadErrors.postValue(response.error);
            return;
        }
        // Insertion order keeps the groups in first-seen order; for example, shares for posts A,
        // B, A give the groups [A with 2 shares, B with 1].
        Map<String, List<DsApiScheduledShare>> byPost = new LinkedHashMap<>();
        // A null shares list counts as empty, so an empty group list is posted rather than
        // nothing.
        for (DsApiScheduledShare share : response.result.shares != null ? response.result.shares : new ArrayList<DsApiScheduledShare>()) {
            if (share.post != null) {
                // Embedded posts are cached here so that getPointsEarned and buildItemTexts can
                // find them by post id later.
                PostRepository.putPost(share.post);
            }
            List<DsApiScheduledShare> list = byPost.get(share.postId);
            if (list == null) {
                list = new ArrayList<>();
                byPost.put(share.postId, list);
            }
            list.add(share);
        }
        List<DsApiScheduledShares> groups = new ArrayList<>();
        for (List<DsApiScheduledShare> list : byPost.values()) {
            groups.add(new DsApiScheduledShares(list));
        }
        // postValue is used because this runs on the executor thread; the value reaches observers
        // later, on the main thread.
        scheduledShares.postValue(groups);
    }

    /** The share with this id among those loaded; null when it is not. */
    public DsApiScheduledShare getShare(long shareId) {
        // getValue returns only the delivered list, so a list posted but not yet dispatched is not
        // searched.
        for (DsApiScheduledShares group : current()) {
            for (DsApiScheduledShare share : group.shares) {
                if (share.id == shareId) {
                    return share;
                }
            }
        }
        return null;
    }

    private List<DsApiScheduledShares> current() {
        List<DsApiScheduledShares> groups = scheduledShares.getValue();
        // The value is null before the first successful fetch; the empty list lets callers loop
        // without a check.
        return groups != null ? groups : Collections.emptyList();
    }

    public void setSelectedPostId(String postId) {
        selectedPostId = postId;
    }

    /** The ids of the shares of the post the share belongs to. */
    public long[] getGroupShareIds(long shareId) {
        for (DsApiScheduledShares group : current()) {
            for (DsApiScheduledShare share : group.shares) {
                if (share.id == shareId) {
                    return getShareIds(group);
                }
            }
        }
        // An id in no loaded group yields only itself, so deleteShare still tries that single
        // share.
        return new long[]{shareId};
    }

    public long[] getShareIds(DsApiScheduledShares group) {
        // The ids follow the group's list order; for example, shares 7 and 9 give [7, 9].
        long[] ids = new long[group.shares.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = group.shares.get(i).id;
        }
        return ids;
    }

    /** Moves the shares to the date (now: they go out now), then fetches the list again. */
    public void rescheduleShares(long[] shareIds, Date date) {
        // Shares move one call at a time, and the first failure stops the loop, posts its error
        // and leaves the remaining shares where they were.
        executor.execute(() -> {
            List<DsApiScheduledShare> moved = new ArrayList<>();
            for (long id : shareIds) {
                DsApiResponse<DsApiScheduledShare> response = ApiClient.putScheduledShare(id, Collections.singletonList(date));
                if (!ResponseUtils.isSuccess(response)) {
                    loadErrors.postValue(response.error);
                    // Some shares have already moved, so the flag and the list are refreshed; when
                    // none moved, nothing is refetched.
                    if (!moved.isEmpty()) {
                        PostRepository.setSharesChanged(true);
                        fetch();
                    }
                    return;
                }
                moved.add(response.result);
            }
            // Replaced only when every share moved; a partial run keeps the previous list.
            lastScheduledShares = moved;
            PostRepository.setSharesChanged(true);
            fetch();
        });
    }

    /** Cancels the shares of the row (the post) the share belongs to, then fetches the list again. */
    public void deleteShare(long shareId) {
        // The group's ids are taken now, on the calling thread, from the delivered list, before
        // the task runs.
        long[] shareIds = getGroupShareIds(shareId);
        executor.execute(() -> {
            boolean deleted = false;
            for (long id : shareIds) {
                DsApiResponse<DsApiSuccess> response = ApiClient.deleteScheduledShare(id);
                if (!ResponseUtils.isSuccess(response)) {
                    loadErrors.postValue(response.error);
                    // At least one delete went through, so the list is refetched even though the
                    // run stopped early.
                    if (deleted) {
                        PostRepository.setSharesChanged(true);
                        fetch();
                    }
                    return;
                }
                deleted = true;
            }
            PostRepository.setSharesChanged(true);
            fetch();
        });
    }

    /** The shares of the last reschedule. */
    public List<DsApiScheduledShare> getLastScheduledShares() {
        return lastScheduledShares;
    }

    /** The points the shares' posts give for sharing. */
    public int getPointsEarned(List<DsApiScheduledShare> shares) {
        int points = 0;
        for (DsApiScheduledShare share : shares) {
            // Shares whose post is not in the store add nothing; for example, two shares of a
            // 5-point post give 10.
            com.garlevio.dsapi.v1.type.DsApiPost post = PostRepository.getPost(share.postId);
            if (post != null) {
                points += post.sharePoints;
            }
        }
        return points;
    }

    /** Each group's post title (empty when the post is not known). */
    public List<String> buildItemTexts(List<DsApiScheduledShares> groups) {
        List<String> texts = new ArrayList<>();
        for (DsApiScheduledShares group : groups) {
            // Groups built by fetch always hold at least one share, so index 0 exists for them.
            com.garlevio.dsapi.v1.type.DsApiPost post = PostRepository.getPost(group.shares.get(0).postId);
            texts.add(post != null && post.title != null ? post.title : "");
        }
        return texts;
    }

    @Override
    protected void onCleared() {
        // Tasks already queued still run and may post values, but new work is refused.
        executor.shutdown();
    }
}
