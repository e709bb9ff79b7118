/*
 * Binds the small navigation-drawer profile item, exposing its label text view and static
 * inflaters for item_profile_community_nav_drawer_small.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class ProfileNavDrawerSmallBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView label;

    protected ProfileNavDrawerSmallBinding(Object _bindingComponent, View _root, int _localFieldCount, DsTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }

    @NonNull
    public static ProfileNavDrawerSmallBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component, and unlike the other item bindings it takes no
        // parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProfileNavDrawerSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the returned root gets no
        // parent-derived layout parameters. The caller must supply them when adding the view to a
        // container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_profile_community_nav_drawer_small, null, false, bindingComponent);
    }

}
