/*
 * Keeps the card screen's two views, found once under a FrameLayout root: the container that holds
 * a card and the view shown when there is none. inflate creates the root detached, casts it, and
 * adds it to the parent only when attachToParent is true.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.swkaleidoscope.R;

/** Views of fragment_show_card: the card's container and the view shown when there is no card. */
public final class ShowCardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final View emptyView;

    private ShowCardBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.container = rootView.findViewById(R.id.container);
        this.emptyView = rootView.findViewById(R.id.empty_view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShowCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false makes the inflater return the layout's own root, which the FrameLayout cast
        // needs; attaching here would return the parent.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_show_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ShowCardBinding(root);
    }
}
