/*
 * Edits the draft post's description as one step of the submit flow. The text field is filled from
 * the PostPreviewViewModel shared with the host activity, and the done menu item writes the edited
 * text back to that model before the fragment removes itself. Back navigation leads to the submit
 * preview step.
 */
package com.garlevio.android.voicestorm.submit;

import viewmodel.PostPreviewViewModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import binding.EditDescriptionBinding;

import com.swkaleidoscope.R;

public class EditDescriptionFragment extends SubmitPostActivity.BaseSubmitFragment {
    public static final String FRAGMENT_TAG = EditDescriptionFragment.class.getName() + ".FRAGMENT_TAG";
    private EditDescriptionBinding binding;
    private PostPreviewViewModel viewModel;

    public static EditDescriptionFragment newInstance() {
        return new EditDescriptionFragment();
    }

    @Override
    protected String getBackFragmentTag() {
        return SubmitPreviewFragment.FRAGMENT_TAG;
    }

    @NonNull
    @Override
    protected SubmitPostActivity.BaseSubmitFragment.SubmitAction getSubmitAction() {
        return new SubmitPostActivity.BaseSubmitFragment.SubmitAction(R.id.menu_submit_done, true);
    }

    @Override
    protected void dismissFragment() {
        // Removes this fragment first, then lets the base class finish its own dismissal.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
        super.dismissFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the description written here is seen by the other submit
        // steps hosted there.
        viewModel = ViewModelProviders.of(getActivity()).get(PostPreviewViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = EditDescriptionBinding.inflate(inflater, container, false);
        // The field is refilled from the draft each time the view is created, so text typed but
        // not saved is replaced.
        binding.descriptionEdit.setText(viewModel.getPostDraft().description);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.menu_submit_done) {
            return super.onOptionsItemSelected(item);
        }

        // Saving happens only through the done item; leaving any other way keeps the old
        // description.
        viewModel.setDescription(binding.descriptionEdit.getText().toString());
        dismissFragment();
        return true;
    }
}
