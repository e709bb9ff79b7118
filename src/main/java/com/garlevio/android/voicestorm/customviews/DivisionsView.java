/*
 * Lists the community's divisions as check boxes and reports the checked ones. setDivisions
 * rebuilds two parallel lists, the divisions and their boxes, so index i of one belongs to index i
 * of the other; every box change calls notifySelection, and getOrderedSelectedDivisions walks the
 * same lists.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;

import java.util.ArrayList;
import java.util.List;

/**
 * The community's divisions, one check box each; the member's own divisions start checked.
 */
public class DivisionsView extends LinearLayout {
    /** Told after each change: whether a choice is made, and the chosen names. */
    public interface DivisionsSelectionListener {
        void onSelectionChanged(boolean allSelected, String selectionMsg);
    }

    private final List<DsApiDivision> divisions = new ArrayList<>();
    private final List<CheckBox> boxes = new ArrayList<>();
    private DivisionsSelectionListener listener;

    public DivisionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static boolean shouldShow(DsApiDivisions divisions) {
        return divisions != null && divisions.divisions != null && !divisions.divisions.isEmpty();
    }

    /**
     * Static, like setDivisions, taking the view as its first argument; the listener is only
     * called on later box changes.
     */
    public static void setSelectionCallback(DivisionsView view, DivisionsSelectionListener listener) {
        view.listener = listener;
    }

    /**
     * Boxes are checked before their listener is set, so the initial state sends no notification;
     * a null division list leaves the view empty.
     */
    public static void setDivisions(DivisionsView view, DsApiDivisions divisions, List<DsApiDivision> userDivisions) {
        view.removeAllViews();
        view.divisions.clear();
        view.boxes.clear();
        if (divisions == null || divisions.divisions == null) {
            return;
        }
        for (DsApiDivision division : divisions.divisions) {
            CheckBox box = new CheckBox(view.getContext());
            box.setText(division.name);
            box.setChecked(isIn(division, userDivisions));
            box.setOnCheckedChangeListener((button, checked) -> view.notifySelection());
            view.divisions.add(division);
            view.boxes.add(box);
            view.addView(box);
        }
    }

    /**
     * Matches by divisionId, not by object, and returns false for a null list.
     */
    private static boolean isIn(DsApiDivision division, List<DsApiDivision> list) {
        if (list != null) {
            for (DsApiDivision d : list) {
                if (d.divisionId == division.divisionId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The checked divisions, in the order they are listed. */
    public List<DsApiDivision> getOrderedSelectedDivisions() {
        List<DsApiDivision> chosen = new ArrayList<>();
        // Walks the boxes in display order, so the result keeps the order the divisions came in.
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                chosen.add(divisions.get(i));
            }
        }
        return chosen;
    }

    /**
     * Joins the checked names with commas, e.g. boxes A, B, C with A and C checked give "A, C" and
     * true; with none checked the listener gets false and an empty string.
     */
    private void notifySelection() {
        if (listener == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                names.append(names.length() == 0 ? "" : ", ").append(divisions.get(i).name);
            }
        }
        listener.onSelectionChanged(names.length() > 0, names.toString());
    }
}
