package cache;

import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's posts of the selected category as last fetched (the first page and those paged in
 * after it), and when the first page came.
 */
public final class FeedCache {
    public static final FeedCache INSTANCE = new FeedCache();

    private final List<DsApiPost> posts = new ArrayList<>();
    private long fetchTime;

    private FeedCache() {
    }

    /** A first page replaces what was kept. */
    public void put(List<DsApiPost> page) {
        posts.clear();
        posts.addAll(page);
        fetchTime = System.currentTimeMillis();
    }

    public void append(List<DsApiPost> page) {
        posts.addAll(page);
    }

    public List<DsApiPost> getPosts() {
        return new ArrayList<>(posts);
    }

    /** When the first page came, or 0 when nothing is kept. */
    public long getFetchTime() {
        return fetchTime;
    }

    public void clear() {
        posts.clear();
        fetchTime = 0;
    }
}
