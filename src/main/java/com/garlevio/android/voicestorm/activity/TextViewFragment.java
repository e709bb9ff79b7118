/*
 * Fragment that shows one piece of text, given as either a string or a string resource id through
 * factory methods that put it in the arguments; onCreate reads the arguments and onCreateView puts
 * the text into the layout's TextView.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.swkaleidoscope.R;

/**
 * Simple Fragment housing a TextView.
 */

public class TextViewFragment extends Fragment {
    private static final String MESSAGE = "com.garlevio.android.voicestorm.Message";
    private static final String RES_ID = "com.garlevio.android.voicestorm.ResId";
    private CharSequence message;
    private int resId;

    public static TextViewFragment newInstanceWithResId(int resId) {
        TextViewFragment fragment = new TextViewFragment();
        Bundle args = new Bundle();
        args.putInt(RES_ID, resId);
        fragment.setArguments(args);
        return fragment;
    }

    public static TextViewFragment newInstanceWithMessage(CharSequence message) {
        TextViewFragment fragment = new TextViewFragment();
        Bundle args = new Bundle();
        args.putCharSequence(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both fields keep their defaults, null and 0.
        if (null != arguments) {
            message = arguments.getCharSequence(MESSAGE);
            // Bundle.getInt returns 0 for a missing key, so 0 means no resource id was given.
            resId = arguments.getInt(RES_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text_view, container, false);
        TextView textView = rootView.findViewById(R.id.text_view_message);
        // A message wins over a resource id; with neither, the TextView keeps whatever text the
        // layout gives it.
        if (null != message) {
            textView.setText(message);
        } else if (0 != resId) {
            textView.setText(resId);
        }
        return rootView;
    }
}
