/*
 * Edits one profile field that has a fixed list of options, using a radio group built in code with
 * one button per option and the current value checked. chosen reads the text of the checked
 * button, and hasUnsavedChanges compares it with the stored value. onSave writes that text to the
 * activity's ProfileEditViewModel and then pops back to the field list.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.util.List;
import java.util.Objects;

import model.ProfileField;

/**
 * Edits a profile question with set answers: one answer is chosen; done hands it to the profile
 * being edited and goes back to the field list.
 */
public class ProfileQuestionSelectEditFragment extends ProfileFieldEditFragment {
    public static final String fragmentTag = ProfileQuestionSelectEditFragment.class.getName();

    private RadioGroup group;

    public static ProfileQuestionSelectEditFragment newInstance(long fieldId) {
        return withFieldId(new ProfileQuestionSelectEditFragment(), fieldId);
    }

    private ProfileField.Text field() {
        return field(ProfileField.Text.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        group = new RadioGroup(requireContext());
        ProfileField.Text field = field();
        List<String> options = field != null ? field.getOptions() : null;
        // With no Text field or no options, the group stays empty and the title is left as it was.
        if (options != null) {
            getHostActivity().setTitle(field.getLabel());
            for (int i = 0; i < options.size(); i++) {
                RadioButton button = new RadioButton(requireContext());
                // Each button needs its own id, both for check() here and for the lookup in
                // chosen().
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
        // With nothing checked the id is -1, no view matches it, and chosen returns null.
        View button = group == null ? null : group.findViewById(group.getCheckedRadioButtonId());
        return button instanceof RadioButton ? ((RadioButton) button).getText().toString() : null;
    }

    @Override
    public boolean hasUnsavedChanges() {
        ProfileField.Text field = field();
        // Having no choice counts as no change.
        return field != null && chosen() != null && !Objects.equals(chosen(), field.value());
    }

    @Override
    public void onSave() {
        // With no choice the stored value is kept, and the screen still closes.
        if (chosen() != null) {
            viewModel.setText(fieldId(), chosen());
        }
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDiscard() {
        getParentFragmentManager().popBackStack();
    }
}
