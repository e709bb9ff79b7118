/*
 * Creates each plain dialog through an overridable hook, then adds FLAG_SECURE to its window when
 * the app session reports the secure flag enabled.
 */
package com.garlevio.android.voicestorm.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import api.AppSession;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Subclasses override this instead of the final onCreateDialog, so the secure check always
     * runs.
     */
    protected Dialog buildDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = buildDialog(savedInstanceState);
        if (AppSession.getInstance().isSecureFlagEnabled() && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        return dialog;
    }
}
