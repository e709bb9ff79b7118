/*
 * Loads the signed-in member's shares page by page on one background thread and publishes them
 * grouped by post through sharedComments, with failures going to loadErrors. loadShares starts
 * over from offset zero, and loadNextPage asks for the next offset once the previous page is in
 * and that page was full. Each page is appended to loaded and the whole list is regrouped, so each
 * published value holds every page so far. Posts the repository lacks are fetched before
 * publishing so that buildItemTexts can read their titles. The generation counter lets a restart
 * discard pages still in flight from the run before it.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiPosts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiClient;
import api.ResponseUtils;
import api.SessionManager;

/**
 * The member's past shares, a page at a time, grouped by post (newest first); the shared posts
 * are fetched with them for their titles.
 */
public class SharedSharesViewModel extends ViewModel {
    /**
     * A page shorter than this ends paging: 20 shares back means another page may exist, while 7
     * means none.
     */
    private static final int PAGE_SIZE = 20;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<List<DsApiPostComments>> sharedComments = new MutableLiveData<>();
    private final MutableLiveData<DsApiError> loadErrors = new MutableLiveData<>();
    /**
     * Also serves as the lock guarding loading, hasMore and generation between the caller's thread
     * and the executor.
     */
    private final List<DsApiPostComment> loaded = new ArrayList<>();
    private long userId;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Bumped on each restart; a fetch compares it with the value it captured and drops its result
     * when they differ.
     */
    private int generation;

    public LiveData<List<DsApiPostComments>> getSharedComments() {
        return sharedComments;
    }

    public LiveData<DsApiError> getLoadErrors() {
        return loadErrors;
    }

    public boolean isLoadedForUser(long userId) {
        // Stays true across a reload, since the previous list is not cleared from sharedComments.
        return this.userId == userId && sharedComments.getValue() != null;
    }

    public void loadShares() {
        synchronized (loaded) {
            loaded.clear();
            hasMore = true;
            generation++;
        }
        userId = SessionManager.getInstance().getUserId();
        loadPage(0);
    }

    public void reloadShares() {
        loadShares();
    }

    /** The next page, once the last one is in and there may be more. */
    public void loadNextPage() {
        synchronized (loaded) {
            if (loading || !hasMore) {
                return;
            }
            // The offset is the count already loaded, so after two full pages the request starts
            // at 40; the loading guard keeps a second scroll from asking for the same page twice.
            loadPage(loaded.size());
        }
    }

    private void loadPage(int offset) {
        loading = true;
        long member = userId;
        // Captured so the background work checks against the run it was started for, not a later
        // one.
        int run = generation;
        executor.execute(() -> {
            DsApiResponse<DsApiPostComments> page = ApiClient.getUserShares(member, offset, PAGE_SIZE);
            if (!ResponseUtils.isSuccess(page)) {
                synchronized (loaded) {
                    // A failure from a superseded run neither clears loading nor reports an error.
                    if (run != generation) {
                        return;
                    }
                    loading = false;
                }
                loadErrors.postValue(page.error);
                return;
            }
            List<DsApiPostComment> shares = page.result.comments != null ? page.result.comments : new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (DsApiPostComment share : shares) {
                // Each missing post id is listed once, even when several shares point at it.
                if (PostRepository.getPost(share.postId) == null && !missing.contains(share.postId)) {
                    missing.add(share.postId);
                }
            }
            if (!missing.isEmpty()) {
                DsApiResponse<DsApiPosts> posts = ApiClient.getPosts(missing, 0, null);
                // A failed post fetch is not reported; those groups show an empty title instead.
                if (ResponseUtils.isSuccess(posts)) {
                    PostRepository.cachePosts(posts.result.posts);
                }
            }
            List<DsApiPostComments> groups;
            synchronized (loaded) {
                if (run != generation) {
                    return;
                }
                loaded.addAll(shares);
                hasMore = shares.size() == PAGE_SIZE;
                // Regrouped from all loaded shares, not just this page, so shares of one post
                // split across pages end up in one group.
                groups = group(loaded);
                loading = false;
            }
            sharedComments.postValue(groups);
        });
    }

    /** One group a post, in the order of each post's newest share. */
    private static List<DsApiPostComments> group(List<DsApiPostComment> shares) {
        // Insertion order keeps groups in order of each post's first appearance: shares for A, B,
        // A give group A with two shares, then B.
        Map<String, List<DsApiPostComment>> byPost = new LinkedHashMap<>();
        for (DsApiPostComment share : shares) {
            List<DsApiPostComment> list = byPost.get(share.postId);
            if (list == null) {
                list = new ArrayList<>();
                byPost.put(share.postId, list);
            }
            list.add(share);
        }
        List<DsApiPostComments> groups = new ArrayList<>();
        for (List<DsApiPostComment> list : byPost.values()) {
            groups.add(new DsApiPostComments(list));
        }
        return groups;
    }

    /** Each group's post title (empty when the post could not be fetched). */
    public List<String> buildItemTexts(List<DsApiPostComments> groups) {
        List<String> texts = new ArrayList<>();
        for (DsApiPostComments group : groups) {
            DsApiPost post = PostRepository.getPost(group.comments.get(0).postId);
            texts.add(post != null && post.title != null ? post.title : "");
        }
        return texts;
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
