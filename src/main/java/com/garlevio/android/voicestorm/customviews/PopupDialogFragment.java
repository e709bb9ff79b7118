/*
 * Shows an alert with an icon, a title, a message and two buttons. newInstance stores the title,
 * message and icon resource in the fragment's arguments, and the label setters add to that same
 * bundle. onCreateDialog reads all of it back to build an AlertDialog, so labels must be set
 * before the dialog is created. A click on either button is passed to the listener, which is kept
 * only in a field and not in the arguments.
 */
package com.garlevio.android.voicestorm.customviews;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A one-time popup with a picture, a title, a message and two buttons; the listener hears which
 * button was pressed.
 */
public class PopupDialogFragment extends DialogFragment {
    public static final String TAG = PopupDialogFragment.class.getName();
    private static final String TITLE_KEY = TAG + ".TITLE";
    private static final String MESSAGE_KEY = TAG + ".MESSAGE";
    private static final String IMAGE_KEY = TAG + ".IMAGE";
    private static final String POSITIVE_KEY = TAG + ".POSITIVE";
    private static final String NEGATIVE_KEY = TAG + ".NEGATIVE";

    public interface Listener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    private Listener listener;

    public static PopupDialogFragment newInstance(String title, String message, @DrawableRes int image) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        args.putInt(IMAGE_KEY, image);
        PopupDialogFragment fragment = new PopupDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPositiveText(String text) {
        // requireArguments throws when the fragment has no arguments, i.e. when it was not made by
        // newInstance.
        requireArguments().putString(POSITIVE_KEY, text);
    }

    public void setNegativeText(String text) {
        requireArguments().putString(NEGATIVE_KEY, text);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A label that was never set reads back as null, and a missing icon reads back as 0.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setIcon(args.getInt(IMAGE_KEY))
                .setTitle(args.getString(TITLE_KEY))
                .setMessage(args.getString(MESSAGE_KEY))
                .setPositiveButton(args.getString(POSITIVE_KEY), (dialog, which) -> {
                    // The listener may be null; a click then only closes the dialog.
                    if (listener != null) {
                        listener.onPositiveButtonClick();
                    }
                })
                .setNegativeButton(args.getString(NEGATIVE_KEY), (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClick();
                    }
                })
                .create();
    }
}
