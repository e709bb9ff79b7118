package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.garlevio.android.voicestorm.activity.ConfirmChangesFragment;

import java.util.List;
import java.util.Objects;

import editor.ProfileEditViewModel;
import model.ProfileField;

/**
 * Edits a profile question with set answers: one answer is chosen; done hands it to the profile
 * being edited and goes back to the field list.
 */
public class ProfileQuestionSelectEditFragment extends ConfirmChangesFragment {
    public static final String fragmentTag = ProfileQuestionSelectEditFragment.class.getName();
    private static final String FIELD_ID = fragmentTag + ".FieldId";

    private ProfileEditViewModel viewModel;
    private RadioGroup group;

    public static ProfileQuestionSelectEditFragment newInstance(long fieldId) {
        ProfileQuestionSelectEditFragment fragment = new ProfileQuestionSelectEditFragment();
        Bundle args = new Bundle();
        args.putLong(FIELD_ID, fieldId);
        fragment.setArguments(args);
        return fragment;
    }

    private ProfileField.Text field() {
        ProfileField field = viewModel.field(requireArguments().getLong(FIELD_ID));
        return field instanceof ProfileField.Text ? (ProfileField.Text) field : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ProfileEditViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        group = new RadioGroup(requireContext());
        ProfileField.Text field = field();
        List<String> options = field != null ? field.getOptions() : null;
        if (options != null) {
            getHostActivity().setTitle(field.getLabel());
            for (int i = 0; i < options.size(); i++) {
                RadioButton button = new RadioButton(requireContext());
                button.setId(View.generateViewId());
                button.setText(options.get(i));
                group.addView(button);
                if (options.get(i).equals(field.value())) {
                    group.check(button.getId());
                }
            }
        }
        return group;
    }

    private String chosen() {
        View button = group == null ? null : group.findViewById(group.getCheckedRadioButtonId());
        return button instanceof RadioButton ? ((RadioButton) button).getText().toString() : null;
    }

    @Override
    public boolean hasUnsavedChanges() {
        ProfileField.Text field = field();
        return field != null && chosen() != null && !Objects.equals(chosen(), field.value());
    }

    @Override
    public void onSave() {
        if (chosen() != null) {
            viewModel.setText(requireArguments().getLong(FIELD_ID), chosen());
        }
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDiscard() {
        getParentFragmentManager().popBackStack();
    }
}
