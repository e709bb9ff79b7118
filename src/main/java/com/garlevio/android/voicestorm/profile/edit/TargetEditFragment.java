/*
 * Edits a profile field whose value is a list of ids: it builds one checkbox row for each choice
 * of the field and ticks the rows whose id is already in the field's value. The boxes and their
 * ids are kept in two lists of the same order, which ticked() walks to collect the current
 * selection. hasUnsavedChanges compares that selection with the stored value, and onSave writes it
 * to the shared view model under this field's id before going back.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.garlevio.dsapi.v1.type.DsApiTargetInfoOverview;
import com.swkaleidoscope.R;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.binding.SubmitTitleItemBinding;
import model.ProfileField;
import viewmodel.TargetViewModel;

/**
 * Edits a profile field made of targets (groups the member belongs to): any of them may be
 * ticked; done hands the ids to the profile being edited and goes back to the field list.
 */
public class TargetEditFragment extends ProfileFieldEditFragment {
    public static final String fragmentTag = TargetEditFragment.class.getName();

    /**
     * Parallel to ids: the box at index i belongs to the id at index i, so ticked() pairs them
     * only by position and both lists must always be filled together.
     */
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
        // The same fragment instance can create its view more than once, so both lists are emptied
        // first; otherwise boxes from an earlier view would stay in them and be read by ticked().
        boxes.clear();
        ids.clear();
        ProfileField.Ids field = field();
        // With no field or no choices the list stays empty, the title is left as it was, and
        // ticked() returns an empty list.
        if (field != null && field.getChoices() != null) {
            getHostActivity().setTitle(field.getLabel());
            TargetViewModel targets = new ViewModelProvider(this).get(TargetViewModel.class);
            for (Map.Entry<Long, String> choice : field.getChoices().entrySet()) {
                // one row a target: its name and its box, which follows the target's checked flag
                DsApiTargetInfoOverview overview = new DsApiTargetInfoOverview(choice.getKey(), choice.getValue());
                targets.addTarget(choice.getKey(), 0);
                SubmitTitleItemBinding row = DataBindingUtil.inflate(inflater, R.layout.item_submit_title, list, true);
                row.setItemId(choice.getKey());
                row.setOverview(overview);
                row.setViewModel(targets);
                CheckBox box = row.checkBox;
                // The listener is set before the initial setChecked below, so the pre-ticked state
                // also reaches the view model's checked flag for this target.
                box.setOnCheckedChangeListener((button, checked) -> targets.getChecked(overview).set(checked));
                row.itemSubmitTitleContainer.setOnClickListener(v -> box.toggle());
                // A null field value leaves every box unticked.
                box.setChecked(field.value() != null && field.value().contains(choice.getKey()));
                // Runs the row's bindings now instead of at the next frame.
                row.executePendingBindings();
                boxes.add(box);
                ids.add(choice.getKey());
            }
        }
        return list;
    }

    /**
     * Ids of the ticked boxes, in the order of the choices; for example boxes [on, off, on] with
     * ids [5, 7, 9] give [5, 9].
     */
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
        // Compared as sets, so order and repeats don't count: a stored [9, 5] against ticked [5,
        // 9] is no change. Without a field this is always false.
        return field != null && !new HashSet<>(before).equals(new HashSet<>(ticked()));
    }

    @Override
    public void onSave() {
        // The ids are stored on the view model under this field's id, then the field list is shown
        // again.
        viewModel.setIds(fieldId(), ticked());
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDiscard() {
        // Nothing is written; the stored value stays as it was.
        getParentFragmentManager().popBackStack();
    }
}
