/*
 * A dialog fragment whose whole content lives in its arguments Bundle. The Builder fills it with
 * string resource ids, an optional literal message and a Parcelable callback, then sets it on the
 * fragment and shows it under FRAGMENT_TAG. onCreateDialog rebuilds the alert from those
 * arguments, so a recreated fragment shows the same dialog. Each button click goes through
 * onButtonClicked to the callback, with the host activity. Subclasses can change the fragment
 * through createFragment or the click handling through onButtonClicked.
 */
package com.garlevio.android.voicestorm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.Callback;

/**
 * An alert with a title, a message and up to two buttons; the pressed button (-1 positive, -2
 * negative) goes to onButtonClicked, which by default hands it to the builder's callback.
 */
public class AlternativeDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Each argument key starts with the class name, which keeps it apart from other keys;
     * FRAGMENT_TAG is also the tag under which show adds the fragment.
     */
    public static final String FRAGMENT_TAG = AlternativeDialogFragment.class.getName() + ".FRAGMENT_TAG";
    private static final String TITLE = FRAGMENT_TAG + ".TITLE";
    private static final String MESSAGE = FRAGMENT_TAG + ".MESSAGE";
    private static final String MESSAGE_TEXT = FRAGMENT_TAG + ".MESSAGE_TEXT";
    private static final String POSITIVE = FRAGMENT_TAG + ".POSITIVE";
    private static final String NEGATIVE = FRAGMENT_TAG + ".NEGATIVE";
    private static final String CALLBACK = FRAGMENT_TAG + ".CALLBACK";

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setTitle(@StringRes int title) {
            args.putInt(TITLE, title);
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            args.putInt(MESSAGE, message);
            return this;
        }

        public Builder setMessageText(String message) {
            args.putString(MESSAGE_TEXT, message);
            return this;
        }

        public Builder setPositiveButton(@StringRes int label) {
            args.putInt(POSITIVE, label);
            return this;
        }

        public Builder setNegativeButton(@StringRes int label) {
            args.putInt(NEGATIVE, label);
            return this;
        }

        public Builder setCallback(Callback callback) {
            args.putParcelable(CALLBACK, callback);
            return this;
        }

        /**
         * A Builder subclass overrides this to show a subclass of the dialog with the same
         * arguments.
         */
        protected AlternativeDialogFragment createFragment() {
            return new AlternativeDialogFragment();
        }

        public AlternativeDialogFragment show(FragmentManager fragmentManager) {
            AlternativeDialogFragment fragment = createFragment();
            // The arguments are set before show, so onCreateDialog can read them, also after the
            // fragment is recreated.
            fragment.setArguments(args);
            fragment.show(fragmentManager, FRAGMENT_TAG);
            return fragment;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // getInt returns 0 for a missing key, and 0 is not a valid resource id, so 0 means not
        // set. E.g. without setTitle the alert has no title.
        if (args.getInt(TITLE) != 0) {
            builder.setTitle(args.getInt(TITLE));
        }
        // A literal text from setMessageText wins over a resource id from setMessage when both are
        // set.
        if (args.getString(MESSAGE_TEXT) != null) {
            builder.setMessage(args.getString(MESSAGE_TEXT));
        } else if (args.getInt(MESSAGE) != 0) {
            builder.setMessage(args.getInt(MESSAGE));
        }
        if (args.getInt(POSITIVE) != 0) {
            // Both buttons use this fragment as their listener, so clicks reach onClick with which
            // set to BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2).
            builder.setPositiveButton(args.getInt(POSITIVE), this);
        }
        if (args.getInt(NEGATIVE) != 0) {
            builder.setNegativeButton(args.getInt(NEGATIVE), this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onButtonClicked(which);
    }

    protected void onButtonClicked(int which) {
        // The callback is read back from the arguments at click time; when none was set, the click
        // only dismisses the dialog.
        Callback callback = requireArguments().getParcelable(CALLBACK);
        if (callback != null) {
            callback.invoke(getActivity(), which);
        }
    }
}
