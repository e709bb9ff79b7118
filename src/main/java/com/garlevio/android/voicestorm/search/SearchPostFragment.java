/*
 * Lets the member pick a post by typing part of its title. The view is built and one batch of
 * posts is requested at the same time; on success the batch is kept in posts and filter() copies
 * the posts whose title matches into shown, which the list adapter reads. Each change of the
 * search text updates query and filters again, and a tap on a row hands that post with RESULT_OK
 * to the listener.
 */
package com.garlevio.android.voicestorm.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import api.ApiClient;

/**
 * Finds a post of the community by its title, for attaching it: the chosen post (RESULT_OK) goes
 * to the listener.
 */
public class SearchPostFragment extends HelperFragment implements TextWatcher {
    public static final String TAG = SearchPostFragment.class.getName();
    /**
     * Caps the one request made; only the posts it returns can be found, so a matching post beyond
     * them never shows.
     */
    private static final int LIMIT = 50;

    public interface SearchPostListener {
        void onChoosePost(int targetState, DsApiPost post);
    }

    /**
     * Set only by newInstance; a fragment built another way has no listener and a tap does
     * nothing.
     */
    private SearchPostListener listener;
    private final List<DsApiPost> posts = new ArrayList<>();
    /**
     * The posts on screen, a subset of posts in the same order; adapter positions index this list.
     */
    private final List<DsApiPost> shown = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Trimmed text of the search field, compared lowercased by filter().
     */
    private String query = "";

    public static SearchPostFragment newInstance(SearchPostListener listener) {
        SearchPostFragment fragment = new SearchPostFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_post, container, false);
        EditText search = root.findViewById(R.id.search_post_query);
        search.addTextChangedListener(this);
        RecyclerView list = root.findViewById(R.id.search_post_results);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
                };
                row.setOnClickListener(v -> {
                    // The position is read when the tap happens, not when the holder is created,
                    // because holders are reused for other rows; NO_POSITION, while the data is
                    // changing, is ignored.
                    int position = holder.getBindingAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onChoosePost(Activity.RESULT_OK, shown.get(position));
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(shown.get(position).title);
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        };
        list.setAdapter(adapter);
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiPostStream>(getContext()) {
            @Override
            public DsApiResponse<DsApiPostStream> request() {
                return ApiClient.postStream(null, 0, false, 0, LIMIT, false);
            }

            @Override
            protected void onSuccess() {
                // Each success replaces the loaded posts instead of adding to them; a null list in
                // the response leaves none.
                posts.clear();
                if (getResponse().result.posts != null) {
                    posts.addAll(getResponse().result.posts);
                }
                // Applies whatever the member has already typed to the fresh batch.
                filter();
            }

            @Override
            protected void onFailure() {
                // The response's error goes to the shared error handling.
                handleApiErrors(true, null, null, getResponse().error);
            }
        });
        return root;
    }

    /** The loaded posts whose title contains the query. */
    private void filter() {
        shown.clear();
        // Both sides are lowercased in the same locale, so case is ignored: query "Plan" becomes
        // "plan" and matches the title "Q3 Planning".
        String needle = query.toLowerCase(Locale.getDefault());
        for (DsApiPost post : posts) {
            // Posts without a title never show.
            if (post.title != null && post.title.toLowerCase(Locale.getDefault()).contains(needle)) {
                shown.add(post);
            }
        }
        // The whole list was rebuilt, so every row is refreshed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed so spaces around the text don't block a match: "  plan " becomes "plan".
        query = s.toString().trim();
        filter();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
