/*
 * Holds the custom-page layout's views, found once by id when the binding is built, so callers use
 * fields instead of searching the tree again. inflate creates the NestedScrollView root detached,
 * adds it to the parent itself when asked, and the private constructor then resolves the handle,
 * close button and container from that root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.swkaleidoscope.R;

/** Views of fragment_custom_page: the sheet's drag handle, the close button and the page's container. */
public final class CustomPageBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;
    @NonNull
    public final View dragHandle;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final FrameLayout container;

    private CustomPageBinding(@NonNull NestedScrollView rootView) {
        this.rootView = rootView;
        this.dragHandle = rootView.findViewById(R.id.drag_handle);
        this.closeButton = rootView.findViewById(R.id.close_button);
        this.container = rootView.findViewById(R.id.container);
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes the inflater return the layout's own root, which the
        // cast needs; with true it would return the parent instead.
        NestedScrollView root = (NestedScrollView) inflater.inflate(R.layout.fragment_custom_page, parent, false);
        if (attachToParent) {
            // When attachToParent is true a parent must be given, since it is dereferenced here.
            parent.addView(root);
        }
        return new CustomPageBinding(root);
    }
}
