/*
 * Wraps only the root of an embedded layout. bind looks up no child views and checks nothing about
 * the view, so any view can be bound, and getRoot returns that same view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of a layout embedded in a post card.
 */
public class EmbeddedLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private EmbeddedLayoutBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static EmbeddedLayoutBinding bind(@NonNull View view) {
        return new EmbeddedLayoutBinding(view);
    }
}
