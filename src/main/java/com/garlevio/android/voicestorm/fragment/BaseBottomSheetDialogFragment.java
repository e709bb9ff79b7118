/*
 * Creates each bottom-sheet dialog through an overridable hook, then adds FLAG_SECURE to its
 * window when the app session reports the secure flag enabled.
 */
package com.garlevio.android.voicestorm.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import api.AppSession;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Subclasses customize the dialog here, since onCreateDialog is final and so always applies
     * the secure check.
     */
    protected Dialog buildBottomSheetDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = buildBottomSheetDialog(savedInstanceState);
        // The window null check skips the flag rather than failing.
        if (AppSession.getInstance().isSecureFlagEnabled() && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        return dialog;
    }
}
