/*
 * Edits one text field of the profile being edited. The EditText starts with the field's value,
 * and hasUnsavedChanges compares the current text against that value. onSave writes the trimmed
 * text to the activity's ProfileEditViewModel and then pops back to the field list.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.swkaleidoscope.R;

import java.util.Objects;

import app.binding.LabelEditTextBinding;
import model.ProfileField;

/**
 * Edits a text field of the profile; done hands the text to the profile being edited and goes
 * back to the field list.
 */
public class ProfileQuestionFreeTextEditFragment extends ProfileFieldEditFragment {
    public static final String fragmentTag = ProfileQuestionFreeTextEditFragment.class.getName();

    private EditText editText;

    public static ProfileQuestionFreeTextEditFragment newInstance(long fieldId) {
        return withFieldId(new ProfileQuestionFreeTextEditFragment(), fieldId);
    }

    private ProfileField.Text field() {
        return field(ProfileField.Text.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LabelEditTextBinding binding = DataBindingUtil.inflate(inflater, R.layout.label_edit_text, container, false);
        editText = binding.editText;
        ProfileField.Text field = field();
        if (field != null) {
            getHostActivity().setTitle(field.getLabel());
            binding.label.setText(field.getLabel());
            // The text is set only on a first creation. After re-creation the EditText restores
            // what the member had typed, and setting it here would overwrite that.
            if (savedInstanceState == null) {
                editText.setText(field.value());
            }
        }
        return binding.getRoot();
    }

    @Override
    public boolean hasUnsavedChanges() {
        ProfileField.Text field = field();
        // A null value counts as empty, so an untouched field with no value shows no change. A
        // missing field or view also reports no change.
        return field != null && editText != null && !Objects.equals(editText.getText().toString(), field.value() == null ? "" : field.value());
    }

    @Override
    public void onSave() {
        // The text is trimmed before it is stored, so " Paris " is saved as "Paris".
        viewModel.setText(fieldId(), editText.getText().toString().trim());
        // The keyboard is hidden before popping, on save and on discard alike.
        getHostActivity().hideKeyboard(null);
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDiscard() {
        getHostActivity().hideKeyboard(null);
        getParentFragmentManager().popBackStack();
    }
}
