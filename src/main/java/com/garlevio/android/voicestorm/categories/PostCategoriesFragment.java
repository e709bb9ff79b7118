/*
 * Lists a post's categories and returns the one picked to the calling activity. onCreateView finds
 * the post in PostRepository by the PostId argument, collects its category ids and runs an ApiTask
 * that fetches those categories for the signed-in user. On success each category becomes a
 * data-bound row in the list container. Tapping a row or checking its box calls pick, which sets
 * RESULT_OK with the id and finishes the activity.
 */
package com.garlevio.android.voicestorm.categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.binding.CategorySelectItemBinding;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCategorySelectOverview;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.SessionManager;
import presenter.CategorySelectPresenter;
import util.ErrorMessages;
import util.ViewUtils;

/**
 * A post's categories (the post menu's "view categories"), as the platform has them for the
 * member. Picking one finishes with RESULT_OK and its id in BUNDLE_CATEGORY_ID.
 */
public class PostCategoriesFragment extends HelperFragment {
    public static final String FRAGMENT_TAG = PostCategoriesFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * onDestroyView nulls this, and onSuccess checks it so a reply that arrives after the view is
     * gone adds no rows.
     */
    private ViewGroup list;

    // a row's check box picks its category
    private final CategorySelectPresenter presenter = new CategorySelectPresenter() {
        @Override
        public void setCategoryChecked(long categoryId, boolean checked) {
            super.setCategoryChecked(categoryId, checked);
            if (checked) {
                pick(categoryId);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_categories, container, false);
        list = root.findViewById(R.id.post_categories_list);
        loadCategories(PostRepository.getPost(getArgs().getString("com.garlevio.android.voicestorm.PostId")).categories);
        return root;
    }

    private void loadCategories(List<DsApiCategory> postCategories) {
        List<Long> ids = new ArrayList<>();
        for (DsApiCategory category : postCategories) {
            ids.add(category.id);
        }
        // The user id and the id list are captured before the task runs, and request() uses those
        // copies.
        long userId = SessionManager.getInstance().getUserId();
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiCategories>() {
            @Override
            public DsApiResponse<DsApiCategories> request() {
                return ApiClient.categoriesById(userId, ids);
            }

            @Override
            protected void onSuccess() {
                if (list != null && response.result.categories != null) {
                    showCategories(response.result.categories);
                }
            }

            @Override
            protected void onFailure() {
                // The activity may already be gone when the failure arrives, and then no toast is
                // shown.
                if (getActivity() != null) {
                    ViewUtils.showToast(getActivity(), ErrorMessages.getErrorMessage(getActivity(), null, response.error));
                }
            }
        });
    }

    private void showCategories(List<DsApiCategory> categories) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DsApiCategory category : categories) {
            CategorySelectItemBinding row = DataBindingUtil.inflate(inflater, R.layout.item_category_select, list, true);
            // Each row gets its own overview built from the category's id and name.
            row.setOverview(new DsApiCategorySelectOverview(category.id, category.name, 0, true, null));
            row.setPresenter(presenter);
            // A tap anywhere on the row picks the category, just as checking its box does.
            row.getRoot().setOnClickListener(v -> pick(category.id));
            // Binding runs now instead of on the next frame, so the row shows its values as soon
            // as it is added.
            row.executePendingBindings();
        }
    }

    private void pick(long categoryId) {
        // The caller reads the picked id from the BUNDLE_CATEGORY_ID extra.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("BUNDLE_CATEGORY_ID", categoryId));
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
    }
}
