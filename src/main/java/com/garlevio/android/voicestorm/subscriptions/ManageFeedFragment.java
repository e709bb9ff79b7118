/*
 * Lists the community's categories, lets the member pick one row, and subscribes the member to the
 * picked category. The view is inflated with Subscribe and the label hidden, and the categories
 * are fetched in the background. Each pick stores the category, binds it and its subscription flag
 * to the layout, and redraws the rows to move the highlight. A successful subscribe marks the
 * category object itself as subscribed and raises the repository's categories-changed flag.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.SessionManager;
import app.binding.CategorySubscriptionsBinding;

/**
 * The community's categories as the member sees them. A tap picks one: Subscribe follows it, or
 * the label says the member already does. A change makes the feed fetch its categories again.
 */
public class ManageFeedFragment extends HelperFragment {
    public static final String FRAGMENT_TAG = ManageFeedFragment.class.getName() + ".FRAGMENT_TAG";

    private CategorySubscriptionsBinding binding;
    /**
     * The adapter reads this list. It is filled only by a successful fetch.
     */
    private final List<DsApiCategory> categories = new ArrayList<>();
    /**
     * Null until a row is tapped. It is compared by identity, both in the rows and after
     * subscribing.
     */
    private DsApiCategory picked;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_category_subscriptions, container, false);
        binding.subscriptionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.subscriptionsList.setAdapter(new CategoryRows());
        binding.subscribeButton.setOnClickListener(v -> subscribe());
        // nothing is picked yet: neither Subscribe nor the label
        binding.executePendingBindings();
        binding.subscribeButton.setVisibility(View.GONE);
        binding.subscribedLabel.setVisibility(View.GONE);
        loadCategories();
        return binding.getRoot();
    }

    private void loadCategories() {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiCategories>() {
            @Override
            public DsApiResponse<DsApiCategories> request() {
                return ApiClient.getCategories();
            }

            @Override
            protected void onSuccess() {
                // Replaces the list rather than appending, so a reload does not duplicate rows. A
                // null list from the server leaves it empty and shows the empty layout.
                categories.clear();
                if (response.result.categories != null) {
                    categories.addAll(response.result.categories);
                }
                binding.emptyCategoriesLayout.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
                // A full redraw, since the whole list may have changed.
                binding.subscriptionsList.getAdapter().notifyDataSetChanged();
            }

            @Override
            protected void onFailure() {
                handleApiErrors(true, null, null, response.error);
            }
        });
    }

    private void pick(DsApiCategory category) {
        picked = category;
        // Binds the category and its current subscription flag to the layout.
        binding.setCategory(category);
        binding.setSubscribed(category.isSubscribed);
        // Redraws every row, so the old pick loses its activated state and the new one gains it.
        binding.subscriptionsList.getAdapter().notifyDataSetChanged();
    }

    private void subscribe() {
        // Captured now, so a pick made during the request does not change which category gets
        // subscribed.
        final DsApiCategory category = picked;
        final long userId = SessionManager.getInstance().getUserId();
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiCategories>() {
            @Override
            public DsApiResponse<DsApiCategories> request() {
                return ApiClient.setCategorySubscription(userId, category.id, true);
            }

            @Override
            protected void onSuccess() {
                // Updates the shared object, so the list and any later pick of it show it as
                // subscribed.
                category.isSubscribed = true;
                // Tells the repository that the categories changed, so the feed fetches them
                // again.
                PostRepository.setCategoriesChanged(true);
                // The label is updated only if the same category object is still picked.
                if (category == picked) {
                    binding.setSubscribed(true);
                }
            }

            @Override
            protected void onFailure() {
                handleApiErrors(true, null, null, response.error);
            }
        });
    }

    /** One row a category, its name; the picked one shows activated. */
    private class CategoryRows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The platform's activated list row has a TextView as its root, which onBindViewHolder
            // casts to.
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DsApiCategory category = categories.get(position);
            ((TextView) holder.itemView).setText(category.name);
            holder.itemView.setActivated(category == picked);
            // Each row captures its own category, so a tap picks exactly that object.
            holder.itemView.setOnClickListener(v -> pick(category));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
