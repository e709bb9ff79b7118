/*
 * Runs the main draft screen of a submission. The title is read and written through a view model
 * scoped to the activity. The rows show the chosen description, categories, tags and images, and
 * each opens an edit screen over this one through the host activity. The category and image
 * choices live in process-wide singletons, which onCreate resets for a fresh draft. Every observed
 * change to them, and every return from an edit screen, calls refresh, which redraws the rows and
 * re-evaluates Send. Sending hands the choices to the view model, and the observed result either
 * closes the activity or reports the error.
 */
package com.garlevio.android.voicestorm.submit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.garlevio.android.voicestorm.submit.cache.CategoryCache;
import com.garlevio.android.voicestorm.submit.cache.ImageSelectionCache;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

import app.binding.PostPreviewBinding;
import api.ResponseUtils;
import api.SessionManager;
import util.ViewUtils;
import viewmodel.PostPreviewViewModel;
import viewmodel.SubmitTagViewModel;

/**
 * The post being submitted: its title, and rows that open the screens for its description,
 * categories, tags (managers) and images; Submit sends it for approval.
 */
public class SubmitPreviewFragment extends SubmitPostActivity.BaseSubmitFragment {
    /**
     * The host activity adds this screen under this tag. When an edit screen is dismissed, it
     * finds this screen by the same tag and shows it again.
     */
    public static final String FRAGMENT_TAG = SubmitPreviewFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Taken from the activity's ViewModelProvider, not this fragment's, so the draft outlives this
     * fragment's view.
     */
    private PostPreviewViewModel viewModel;
    private PostPreviewBinding binding;
    private SubmitTagViewModel tagViewModel;
    /**
     * Row views from the binding. They are null while there is no view, and refresh uses that as
     * its signal to do nothing.
     */
    private TextView description;
    private TextView categories;
    private TextView tags;
    private TextView images;

    public static SubmitPreviewFragment newInstance() {
        return new SubmitPreviewFragment();
    }

    /**
     * Null marks this as the bottom screen. Back and the home button then fall through to the
     * activity's default handling instead of dismissing a screen.
     */
    @Override
    protected String getBackFragmentTag() {
        return null;
    }

    /**
     * A session with no current user counts as not a manager. That hides the tags row and opens
     * the ordinary category screen.
     */
    private boolean isManager() {
        return SessionManager.getInstance().getCurrentUser() != null && SessionManager.getInstance().getCurrentUser().isManager;
    }

    @NonNull
    @Override
    protected SubmitAction getSubmitAction() {
        // When settings require a category, at least one must be selected. Before settings load,
        // the requirement reads as Allowed, so this check passes.
        boolean categoryMet = SubmitSettings.getCategoryRequirement() != DsApiEnums.AllowOrRequireEnum.Required
                || !CategoryCache.getInstance().getSelectedIds().isEmpty();
        // Send is enabled only when there is a view model, the title is not blank after trimming,
        // the category rule is met, and no submission is in flight. For example, a title of two
        // spaces trims to empty and disables Send.
        boolean ready = viewModel != null && !TextUtils.isEmpty(viewModel.getPostDraft().title.trim()) && categoryMet
                && !viewModel.isSubmitting();
        return new SubmitAction(R.id.menu_submit_send, ready);
    }

    @Override
    protected void setupToolbar() {
        // Replaces the base class's back arrow with a close cross. It also restores the activity
        // title, which manager screens overwrite in their own setupToolbar.
        getSubmitActivity().setNavigationIcon(R.drawable.ic_cross, R.string.close_image_description);
        getSubmitActivity().setTitle(R.string.title_activity_submit_post);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(PostPreviewViewModel.class);
        tagViewModel = new ViewModelProvider(requireActivity()).get(SubmitTagViewModel.class);
        // Runs only on a fresh start, so choices from an earlier submission do not carry into this
        // draft. After recreation, the singleton selections are kept.
        if (savedInstanceState == null) {
            CategoryCache.getInstance().clearSelection();
            ImageSelectionCache.getInstance().setSelectedImages(new ArrayList<>());
        }
        // Both fetches run on every create. When settings arrive, refresh re-evaluates Send
        // against the category requirement.
        CategoryCache.getInstance().load();
        SubmitSettings.load(this::refresh);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_submit_preview, container, false);
        binding.setViewModel(viewModel);
        TextView title = binding.draftTitle;
        description = binding.draftDescription;
        categories = binding.draftCategories;
        tags = binding.draftTags;
        images = binding.draftImages;
        // With no signed-in user, the author line keeps whatever the layout gives it.
        if (SessionManager.getInstance().getCurrentUser() != null) {
            binding.submitPreviewAuthor.setText(SessionManager.getInstance().getCurrentUser().displayName);
        }
        // The text is restored before the watcher is added, so the restore is not written back
        // into the view model.
        title.setText(viewModel.getPostDraft().title);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit stores the title, mirrors it into the preview heading, and rebuilds the
            // menu so Send follows whether the title is blank.
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setTitle(s.toString());
                binding.submitPreviewTitle.setText(s);
                requireActivity().invalidateOptionsMenu();
            }
        });
        description.setOnClickListener(v -> getSubmitActivity().showFragment(EditDescriptionFragment.newInstance(), EditDescriptionFragment.FRAGMENT_TAG));
        categories.setOnClickListener(v -> {
            // Managers and members get different category screens, each added under its own tag.
            if (isManager()) {
                getSubmitActivity().showFragment(SubmitManagerCategoriesFragment.newInstance(), SubmitManagerCategoriesFragment.CATEGORIES_FRAGMENT_TAG);
            } else {
                getSubmitActivity().showFragment(new SubmitCategoriesFragment(), SubmitCategoriesFragment.categoryKey);
            }
        });
        // Only managers see the tags row.
        tags.setVisibility(isManager() ? View.VISIBLE : View.GONE);
        // The tags and image screens are given this screen's tag.
        tags.setOnClickListener(v -> getSubmitActivity().showFragment(SubmitManagerTagFragment.newInstance(FRAGMENT_TAG), SubmitManagerTagFragment.TAG_FRAGMENT_TAG));
        images.setOnClickListener(v -> getSubmitActivity().showFragment(ImagePickerFragment.newInstance(FRAGMENT_TAG), ImagePickerFragment.FRAGMENT_TAG));
        // These observers are bound to the view's lifecycle, so they stop when the view goes. A
        // value LiveData already holds is delivered when the view starts, which triggers a
        // refresh.
        CategoryCache.getInstance().observeCategories(getViewLifecycleOwner().getLifecycle(), loaded -> refresh());
        CategoryCache.getInstance().observeSelection(getViewLifecycleOwner().getLifecycle(), selected -> refresh());
        // The submission result arrives here; onSubmitted decides whether to close or report an
        // error.
        viewModel.getSubmitted().observe(getViewLifecycleOwner(), this::onSubmitted);
        // Fills the rows at once from whatever is already loaded.
        refresh();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the row fields makes a later refresh return early, such as one from settings
        // loading after the view is gone.
        description = null;
        categories = null;
        tags = null;
        images = null;
        binding = null;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        refresh();
    }

    /** Shows the draft's parts as they are now. */
    private void refresh() {
        // Guards against callbacks that arrive while there is no view.
        if (description == null) {
            return;
        }
        description.setText(viewModel.getPostDraft().description);
        binding.submitPreviewBody.setText(viewModel.getPostDraft().description);
        List<String> names = new ArrayList<>();
        // Names follow the order of the loaded list, not the order of selection. Nothing is listed
        // until the categories load.
        List<DsApiCategory> all = CategoryCache.getInstance().getCategories();
        if (all != null) {
            for (DsApiCategory category : all) {
                if (CategoryCache.getInstance().isSelected(category)) {
                    names.add(category.name);
                }
            }
        }
        categories.setText(TextUtils.join(", ", names));
        tags.setText(TextUtils.join(", ", tagViewModel.getTags()));
        // The count is also stored in the view model. For example, 0 shows the none text, and 3
        // picks the plural form and fills in 3.
        int count = ImageSelectionCache.getInstance().getSelectedImages().size();
        viewModel.setImageCount(count);
        images.setText(count == 0 ? getString(R.string.submit_images_none)
                : getResources().getQuantityString(R.plurals.submit_images_chosen, count, count));
        // The preview reads the draft's description and images on a full rebind.
        binding.invalidateAll();
        // Re-evaluates Send after any change to the draft.
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handled before the base class. A tap while Send is disabled is still consumed.
        if (item.getItemId() == R.id.menu_submit_send) {
            if (getSubmitAction().enabled) {
                // Passes a copy of the selected ids, the tags, and only the number of chosen
                // images.
                viewModel.submit(new ArrayList<>(CategoryCache.getInstance().getSelectedIds()), tagViewModel.getTags(),
                        ImageSelectionCache.getInstance().getSelectedImages().size());
                // Rebuilds the menu so Send reflects the view model's submitting state.
                requireActivity().invalidateOptionsMenu();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSubmitted(DsApiResponse<DsApiSuccess> response) {
        // Success closes the whole submission activity. Failure rebuilds the menu and shows the
        // error, with a default message as the fallback.
        if (ResponseUtils.isSuccess(response)) {
            ViewUtils.showToast(getContext(), getString(R.string.submit_sent));
            requireActivity().finish();
        } else {
            requireActivity().invalidateOptionsMenu();
            handleApiErrors(true, getString(R.string.submit_error_default), null, response.error);
        }
    }
}
