/*
 * Builds a bottom sheet of tappable text rows from a title, a list of labelled items and a
 * callback. The builder packs everything into the fragment's arguments Bundle, and onCreateView
 * rebuilds the rows from that Bundle, so the FragmentManager can recreate the sheet without the
 * builder. A tap dismisses the sheet before calling the callback with the item's id, adding the
 * argument string only when one was set.
 */
package com.garlevio.android.voicestorm.customviews;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.Callback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * A bottom sheet listing menu items; a tap calls the callback with the item's id (and the
 * builder's argument when one is set), then closes the sheet.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
    public static final String FRAGMENT_TAG = BottomSheetFragment.class.getName() + ".FRAGMENT_TAG";
    private static final String TITLE_KEY = FRAGMENT_TAG + ".TITLE";
    private static final String LABELS_KEY = FRAGMENT_TAG + ".LABELS";
    private static final String IDS_KEY = FRAGMENT_TAG + ".IDS";
    private static final String CALLBACK_KEY = FRAGMENT_TAG + ".CALLBACK";
    private static final String ARGUMENT_KEY = FRAGMENT_TAG + ".ARGUMENT";

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the sheet's contents; labels and ids are parallel lists that addItem grows
     * together, so index i of one matches index i of the other.
     */
    public static class Builder {
        private int title;
        private final ArrayList<Integer> labels = new ArrayList<>();
        private final ArrayList<Integer> ids = new ArrayList<>();
        private Callback callback;
        private String argument;

        public Builder setTitle(@StringRes int title) {
            this.title = title;
            return this;
        }

        public Builder addItem(@StringRes int label, int id) {
            labels.add(label);
            ids.add(id);
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setArgument(String argument) {
            this.argument = argument;
            return this;
        }

        /**
         * The callback goes into the Bundle as a Parcelable, so it must be one; a title of 0 is
         * stored as is and later means no title row.
         */
        public BottomSheetFragment show(FragmentManager fragmentManager) {
            Bundle args = new Bundle();
            args.putInt(TITLE_KEY, title);
            args.putIntegerArrayList(LABELS_KEY, labels);
            args.putIntegerArrayList(IDS_KEY, ids);
            args.putParcelable(CALLBACK_KEY, callback);
            args.putString(ARGUMENT_KEY, argument);
            BottomSheetFragment fragment = new BottomSheetFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, FRAGMENT_TAG);
            return fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Padding of 16dp in pixels, e.g. 32 px on a screen of density 2, used for the title and
        // every row.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        // A zero title resource, the builder's default, leaves out the title row.
        if (args.getInt(TITLE_KEY) != 0) {
            TextView title = new TextView(requireContext());
            title.setText(args.getInt(TITLE_KEY));
            title.setPadding(pad, pad, pad, pad);
            list.addView(title);
        }
        ArrayList<Integer> labels = args.getIntegerArrayList(LABELS_KEY);
        ArrayList<Integer> ids = args.getIntegerArrayList(IDS_KEY);
        Callback callback = args.getParcelable(CALLBACK_KEY);
        String argument = args.getString(ARGUMENT_KEY);
        // Rows follow the order items were added; the id is copied into a final local so each
        // row's listener keeps its own.
        for (int i = 0; i < labels.size(); i++) {
            final int id = ids.get(i);
            TextView item = new TextView(requireContext());
            item.setText(labels.get(i));
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                // Dismissed before the callback runs, so the sheet closes even if the callback
                // opens another screen.
                dismiss();
                if (callback != null) {
                    if (argument != null) {
                        callback.invoke(requireActivity(), id, argument);
                    } else {
                        callback.invoke(requireActivity(), id);
                    }
                }
            });
            list.addView(item);
        }
        return list;
    }
}
