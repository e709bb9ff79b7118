/*
 * Lists the signed-in member's bookmarked posts by title and opens a post when its row is tapped.
 * The list is fetched again on every onResume, so a post un-bookmarked on the post screen
 * disappears on return. Each fetch replaces the shared posts list, and the adapter redraws from
 * it.
 */
package com.garlevio.android.voicestorm.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUserBookmark;
import com.garlevio.dsapi.v1.type.DsApiUserBookmarks;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.SessionManager;

/**
 * Saved items: the member's bookmarked posts, newest saved first as the platform answers; a tap
 * opens the post.
 */
public class BookmarkActivity extends HelperActivity {
    /**
     * Backs the adapter. It is refilled in place by onSuccess and read by position in
     * onBindViewHolder.
     */
    private final List<DsApiPost> posts = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bookmark, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DsApiPost post = posts.get(position);
            ((TextView) holder.itemView.findViewById(R.id.bookmark_title)).setText(post.title);
            // The listener captures this row's post, so a tap opens the post that was bound, even
            // after scrolling.
            holder.itemView.setOnClickListener(v -> openPost(post.postId));
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    };

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_bookmark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stop setup when the lifecycle helper asks to abort (no session).
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // The layout is inflated into the activity's container, and the list is looked up inside
        // it.
        View content = getLayoutInflater().inflate(R.layout.activity_bookmark, findViewById(R.id.container), true);
        RecyclerView list = content.findViewById(R.id.bookmark_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /** Each time the list shows (again, after a post was opened and maybe un-bookmarked), it is loaded. */
    @Override
    protected void onResume() {
        super.onResume();
        // The same abort check as onCreate; an aborted activity set up no list, so it loads
        // nothing.
        if (!getLifecycleHelper().shouldAbort()) {
            loadBookmarks();
        }
    }

    private void loadBookmarks() {
        // The user id is read when the load starts and is captured by the task.
        long userId = SessionManager.getInstance(this).getUserId();
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiUserBookmarks>("Bookmarks") {
            @Override
            public DsApiResponse<DsApiUserBookmarks> request() {
                return ApiClient.getBookmarks(userId);
            }

            @Override
            protected void onSuccess() {
                // the list and each entry in it may be null
                posts.clear();
                if (response.result.bookmarks != null) {
                    for (DsApiUserBookmark bookmark : response.result.bookmarks) {
                        if (bookmark != null) {
                            posts.add(bookmark.post.post);
                        }
                    }
                }
                // A full refresh, because the whole list may have changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void openPost(String postId) {
        // The post screen finds the post by the PostId extra.
        Bundle args = BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId).build();
        ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.ViewPostFull, args);
    }
}
