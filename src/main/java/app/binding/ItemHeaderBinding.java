/*
 * Holds the title TextView of a header row and offers two ways to inflate item_header through the
 * data binding library with the default component. The one-argument form creates a detached row
 * that the caller adds to a parent later.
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

/** Binding of item_header. */
public abstract class ItemHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;

    protected ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false ignores the root's XML layout params; the row gets
        // default params from the parent it is later added to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the row is added to root at once; the returned binding is the
        // concrete class that the library creates for item_header.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_header, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
