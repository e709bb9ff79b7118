package com.garlevio.android.voicestorm.feed;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.List;

/**
 * The base of the screens that show posts: the posts and search results they show are kept in
 * the store, where their polls, likes and bookmarks are then found and updated by id.
 */
public abstract class QuickPollEventHandler extends ProgressFragment {
    protected void onPostsLoaded(List<DsApiPost> posts) {
        PostRepository.cachePosts(posts);
    }

    protected void onSearchResultsLoaded(List<DsApiPost> results) {
        PostRepository.cachePosts(results);
    }
}
