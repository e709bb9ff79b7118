package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.garlevio.android.voicestorm.activity.ConfirmChangesFragment;

import editor.ProfileEditViewModel;
import model.ProfileField;

/**
 * A screen that edits one field of the profile being edited (the activity's ProfileEditViewModel),
 * named by the field id in its arguments.
 */
public abstract class ProfileFieldEditFragment extends ConfirmChangesFragment {
    private static final String FIELD_ID = ProfileFieldEditFragment.class.getName() + ".FieldId";

    protected ProfileEditViewModel viewModel;

    protected static <T extends ProfileFieldEditFragment> T withFieldId(T fragment, long fieldId) {
        Bundle args = new Bundle();
        args.putLong(FIELD_ID, fieldId);
        fragment.setArguments(args);
        return fragment;
    }

    protected long fieldId() {
        return requireArguments().getLong(FIELD_ID);
    }

    /** The field being edited, or null when it is not of that kind. */
    @Nullable
    protected <F extends ProfileField> F field(Class<F> kind) {
        ProfileField field = viewModel.field(fieldId());
        return kind.isInstance(field) ? kind.cast(field) : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ProfileEditViewModel.class);
    }
}
