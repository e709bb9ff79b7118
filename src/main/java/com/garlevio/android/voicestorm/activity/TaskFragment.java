package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garlevio.dsapi.v1.DsApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * A headless fragment that runs a screen's platform calls and outlives its activity's
 * re-creation: results reach the screen through callbacks, run once the fragment is attached to
 * an activity again.
 */
public abstract class TaskFragment extends Fragment {
    private final List<Runnable> pending = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        List<Runnable> ready = new ArrayList<>(pending);
        pending.clear();
        for (Runnable action : ready) {
            action.run();
        }
    }

    /** Runs the action now when attached to an activity, else once it is again. */
    public void runWhenAttached(Runnable action) {
        if (isAdded() && getActivity() != null) {
            action.run();
        } else {
            pending.add(action);
        }
    }

    /** A callback to this fragment's method of that name (found again after re-creation by tag). */
    public FragmentCallback callbackFor(String methodName) {
        return new FragmentCallback(methodName, this);
    }

    /**
     * Hands the errors to the host activity (compliance and sign-in errors have their own screens);
     * with showMessage, other errors are shown with the message (or the error's own).
     */
    public void showError(boolean showMessage, @Nullable String message, @Nullable Callback callback, DsApiError... errors) {
        runWhenAttached(() -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof MUCHandlerActivity) {
                ((MUCHandlerActivity) activity).handleApiErrors(showMessage, message, callback, errors);
            }
        });
    }
}
