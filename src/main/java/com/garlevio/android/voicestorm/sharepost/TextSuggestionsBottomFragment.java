/*
 * Shows a bottom sheet that lists suggested share texts. show() puts the texts, the two flags and
 * the callback into the arguments and shows the sheet, and onCreateView builds every row from
 * those arguments alone, so a recreated sheet gets the same rows. When selecting is allowed, a tap
 * closes the sheet and passes the text and its index to the callback; when copying is allowed, a
 * long press copies the text.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.Callback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of the post's suggested share texts; a tap hands the text and its index to the
 * callback, a long press (when copying is allowed) copies it.
 */
public class TextSuggestionsBottomFragment extends BottomSheetDialogFragment {
    public static final String FRAGMENT_TAG = TextSuggestionsBottomFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * The argument keys carry FRAGMENT_TAG as a prefix.
     */
    private static final String TEXTS = FRAGMENT_TAG + ".TEXTS";
    private static final String SELECTABLE = FRAGMENT_TAG + ".SELECTABLE";
    private static final String COPYABLE = FRAGMENT_TAG + ".COPYABLE";
    private static final String CALLBACK = FRAGMENT_TAG + ".CALLBACK";

    public static TextSuggestionsBottomFragment show(FragmentManager fm, List<String> texts, boolean selectable, boolean copyable, Callback callback) {
        Bundle args = new Bundle();
        // Copied into an ArrayList because the Bundle stores string lists only as ArrayList.
        args.putStringArrayList(TEXTS, new ArrayList<>(texts));
        args.putBoolean(SELECTABLE, selectable);
        args.putBoolean(COPYABLE, copyable);
        // The callback travels in the arguments as a Parcelable, so it is rebuilt along with the
        // sheet.
        args.putParcelable(CALLBACK, callback);
        TextSuggestionsBottomFragment fragment = new TextSuggestionsBottomFragment();
        fragment.setArguments(args);
        fragment.show(fm, FRAGMENT_TAG);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels for this screen, for example 32 pixels at a density of 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        TextView title = new TextView(requireContext());
        title.setText(R.string.share_suggestions_title);
        title.setPadding(pad, pad, pad, pad);
        list.addView(title);
        List<String> texts = args.getStringArrayList(TEXTS);
        Callback callback = args.getParcelable(CALLBACK);
        for (int i = 0; i < texts.size(); i++) {
            // The index is the text's position in the list; the title row is not counted.
            final int index = i;
            final String text = texts.get(i);
            TextView item = new TextView(requireContext());
            item.setText(text);
            item.setPadding(pad, pad, pad, pad);
            if (args.getBoolean(SELECTABLE)) {
                item.setOnClickListener(v -> {
                    // The sheet is dismissed before the callback runs.
                    dismiss();
                    if (callback != null) {
                        callback.invoke(requireActivity(), text, index);
                    }
                });
            }
            if (args.getBoolean(COPYABLE)) {
                item.setOnLongClickListener(v -> {
                    SharePostTaskFragment.copyToClipboard(requireContext(), text);
                    // Returning true consumes the long press, so no tap follows it.
                    return true;
                });
            }
            list.addView(item);
        }
        return list;
    }
}
