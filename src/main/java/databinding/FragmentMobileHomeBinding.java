/*
 * Wraps the Home tab's scrolling root and binds its two included layouts. The quick link row goes
 * through IncludeQuickLinksBinding. The custom page goes through DataBindingUtil.bind, which
 * returns the binding already on that view or creates one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.viewbinding.ViewBinding;

import app.binding.CustomPageBinding;

import com.swkaleidoscope.R;

/** Views of fragment_mobile_home: the quick links above the custom page of the Home tab. */
public final class FragmentMobileHomeBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;
    @NonNull
    public final IncludeQuickLinksBinding quickLinks;
    @NonNull
    public final CustomPageBinding customPage;

    private FragmentMobileHomeBinding(@NonNull NestedScrollView rootView) {
        this.rootView = rootView;
        // The included view's root must be a HorizontalScrollView, or the cast in bind throws.
        this.quickLinks = IncludeQuickLinksBinding.bind(rootView.findViewById(R.id.quick_links));
        this.customPage = DataBindingUtil.bind(rootView.findViewById(R.id.custom_page));
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMobileHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout parameters from the root's XML are not applied until a caller
        // adds it to a container; the root must be a NestedScrollView or the cast throws.
        return new FragmentMobileHomeBinding((NestedScrollView) inflater.inflate(R.layout.fragment_mobile_home, null, false));
    }
}
