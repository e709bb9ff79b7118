package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.garlevio.android.voicestorm.activity.ConfirmChangesFragment;
import com.swkaleidoscope.R;

import java.util.Objects;

import editor.ProfileEditViewModel;
import model.ProfileField;

/**
 * Edits a text field of the profile; done hands the text to the profile being edited and goes
 * back to the field list.
 */
public class ProfileQuestionFreeTextEditFragment extends ConfirmChangesFragment {
    public static final String fragmentTag = ProfileQuestionFreeTextEditFragment.class.getName();
    private static final String FIELD_ID = fragmentTag + ".FieldId";

    private ProfileEditViewModel viewModel;
    private EditText editText;

    public static ProfileQuestionFreeTextEditFragment newInstance(long fieldId) {
        ProfileQuestionFreeTextEditFragment fragment = new ProfileQuestionFreeTextEditFragment();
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
        View view = inflater.inflate(R.layout.fragment_profile_free_text_edit, container, false);
        editText = view.findViewById(R.id.profile_free_text_edit);
        ProfileField.Text field = field();
        if (field != null) {
            getHostActivity().setTitle(field.getLabel());
            if (savedInstanceState == null) {
                editText.setText(field.value());
            }
        }
        return view;
    }

    @Override
    public boolean hasUnsavedChanges() {
        ProfileField.Text field = field();
        return field != null && editText != null && !Objects.equals(editText.getText().toString(), field.value() == null ? "" : field.value());
    }

    @Override
    public void onSave() {
        viewModel.setText(requireArguments().getLong(FIELD_ID), editText.getText().toString().trim());
        getHostActivity().hideKeyboard(null);
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDiscard() {
        getHostActivity().hideKeyboard(null);
        getParentFragmentManager().popBackStack();
    }
}
