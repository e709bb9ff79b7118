/*
 * Holds the link name TextView of a custom link row and offers two ways to inflate the row layout
 * through the data binding library with the default component. The one-argument form creates a
 * detached row that the caller adds to a parent later.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/** Binding of item_custom_link. */
public abstract class ItemCustomLinkBinding extends ViewDataBinding {
    @NonNull
    public final TextView linkName;

    protected ItemCustomLinkBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView linkName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linkName = linkName;
    }

    @NonNull
    public static ItemCustomLinkBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false ignores the root's XML layout params; the row gets
        // default params from the parent it is later added to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCustomLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the row is added to root at once; the returned binding is the
        // concrete class that the library creates for item_custom_link.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_custom_link, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
