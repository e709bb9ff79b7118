package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import model.ProfileField;

/**
 * Edits a profile field made of targets (groups the member belongs to): any of them may be
 * ticked; done hands the ids to the profile being edited and goes back to the field list.
 */
public class TargetEditFragment extends ProfileFieldEditFragment {
    public static final String fragmentTag = TargetEditFragment.class.getName();

    private final List<CheckBox> boxes = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();

    public static TargetEditFragment newInstance(long fieldId) {
        return withFieldId(new TargetEditFragment(), fieldId);
    }

    private ProfileField.Ids field() {
        return field(ProfileField.Ids.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        boxes.clear();
        ids.clear();
        ProfileField.Ids field = field();
        if (field != null && field.getChoices() != null) {
            getHostActivity().setTitle(field.getLabel());
            for (Map.Entry<Long, String> choice : field.getChoices().entrySet()) {
                CheckBox box = new CheckBox(requireContext());
                box.setText(choice.getValue());
                box.setChecked(field.value() != null && field.value().contains(choice.getKey()));
                list.addView(box);
                boxes.add(box);
                ids.add(choice.getKey());
            }
        }
        return list;
    }

    private List<Long> ticked() {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                out.add(ids.get(i));
            }
        }
        return out;
    }

    @Override
    public boolean hasUnsavedChanges() {
        ProfileField.Ids field = field();
        List<Long> before = field == null || field.value() == null ? new ArrayList<>() : field.value();
        return field != null && !new HashSet<>(before).equals(new HashSet<>(ticked()));
    }

    @Override
    public void onSave() {
        viewModel.setIds(fieldId(), ticked());
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDiscard() {
        getParentFragmentManager().popBackStack();
    }
}
