/*
 * Wraps the root of an already inflated quick links include, so its QuickLinkView can be reached
 * directly. The class has no inflate method, and its constructor is private, so it is built only
 * through bind on a view from an enclosing layout.
 */
package databinding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.swkaleidoscope.R;

/** Views of include_quick_links: the row of quick links, scrolling sideways. */
public final class IncludeQuickLinksBinding implements ViewBinding {
    @NonNull
    private final HorizontalScrollView rootView;
    @NonNull
    public final QuickLinkView quickLinkView;

    private IncludeQuickLinksBinding(@NonNull HorizontalScrollView rootView) {
        this.rootView = rootView;
        this.quickLinkView = rootView.findViewById(R.id.quick_link_view);
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeQuickLinksBinding bind(@NonNull View rootView) {
        // The given view must be the include's HorizontalScrollView root; any other view type
        // throws ClassCastException.
        return new IncludeQuickLinksBinding((HorizontalScrollView) rootView);
    }
}
