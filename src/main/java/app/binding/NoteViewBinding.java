/*
 * Wraps an existing NoteView as a view binding: bind casts the given view and keeps it, and
 * getRoot hands it back unchanged.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garlevio.android.voicestorm.customviews.NoteView;

/**
 * Binding of a post's note view.
 */
public class NoteViewBinding implements ViewBinding {
    @NonNull
    private final NoteView rootView;

    private NoteViewBinding(@NonNull NoteView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public NoteView getRoot() {
        return rootView;
    }

    @NonNull
    public static NoteViewBinding bind(@NonNull View view) {
        // A view that is not a NoteView makes the cast throw ClassCastException. Nothing is looked
        // up or inflated.
        return new NoteViewBinding((NoteView) view);
    }
}
