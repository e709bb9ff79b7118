/*
 * Shows the category checklist step of post submission, built from the shared CategoryCache.
 * Changes to the cached categories or to the selection both rebuild the whole list from the cache,
 * and an error clears the list and logs the response. setCategorySelected writes a checkbox change
 * back into the cache, and the done action is enabled only when categories are optional or at
 * least one is selected.
 */
package com.garlevio.android.voicestorm.submit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.SubmitCategoryItemBinding;

import com.garlevio.android.voicestorm.submit.cache.CategoryCache;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;

import java.util.List;
import java.util.Set;

public class SubmitCategoriesFragment extends SubmitPostActivity.SubmitListFragment {

    public static final String categoryKey = SubmitCategoriesFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * The delivered categories are not used directly; showCategories always reads the cache.
     */
    private void onCategoriesLoaded(DsApiCategories categories) {
        showCategories(categories);
    }

    private void onCategoriesError(DsApiResponse<?> response) {
        showError(response);
    }

    private void onSelectionChanged(Set<?> selection) {
        showCategories(null);
    }

    /**
     * Clears every row and inflates one per cached category, attached straight to the container; a
     * null list leaves it empty.
     */
    private void showCategories(DsApiCategories categories) {
        binding.container.removeAllViews();
        CategoryCache cache = CategoryCache.getInstance();
        List<DsApiCategory> l = cache.getCategories();
        if (l != null) {
            for (DsApiCategory category : l) {
                SubmitCategoryItemBinding item = SubmitCategoryItemBinding.inflate(LayoutInflater.from(getContext()),
                        binding.container, true);
                item.setCategory(category);
                item.setFragment(this);
                // The check state comes from the cache, so a rebuild after a selection change
                // shows the current selection.
                item.checkbox.setChecked(cache.isSelected(category));
            }
        }
    }

    private void showError(DsApiResponse<?> response) {
        Log.e("SubmitCategoriesFragment", "onError: response: " + response);
        binding.container.removeAllViews();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        getSubmitActivity().setTitle(R.string.submit_categories);
    }

    @NonNull
    @Override
    protected SubmitPostActivity.BaseSubmitFragment.SubmitAction getSubmitAction() {
        // Example: with the requirement set to Required and nothing selected the action is
        // disabled; any other requirement, or one selected category, enables it.
        boolean categoryRequirementsMet = SubmitSettings.getCategoryRequirement() != DsApiEnums.AllowOrRequireEnum.Required
                || !CategoryCache.getInstance().getSelectedIds().isEmpty();
        return new SubmitPostActivity.BaseSubmitFragment.SubmitAction(R.id.menu_submit_done, categoryRequirementsMet);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists, since each callback touches binding.container, and tied
        // to the lifecycle so they stop with it.
        CategoryCache.getInstance().observeCategories(getLifecycle(), categories -> onCategoriesLoaded(categories));
        CategoryCache.getInstance().observeErrors(getLifecycle(), response -> onCategoriesError(response));
        CategoryCache.getInstance().observeSelection(getLifecycle(), items -> onSelectionChanged(items));
    }

    public void setCategorySelected(long id, boolean selected) {
        CategoryCache.getInstance().setSelected(id, selected);
    }
}
