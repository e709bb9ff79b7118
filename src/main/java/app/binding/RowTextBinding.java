/*
 * Base binding for row_text that holds its one text view. Both static inflate methods inflate that
 * layout through the data binding library and return the binding the library creates for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * Binding of row_text: a row of text, the text view being the whole layout.
 */
public abstract class RowTextBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView rowText;

    protected RowTextBinding(Object _bindingComponent, View _root, int _localFieldCount, DsTextView rowText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowText = rowText;
    }

    @NonNull
    public static RowTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the app-wide default binding component, which is null unless one has been set on
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates row_text under the given parent, attaching it only when attachToRoot is true,
        // and returns the library's binding for that layout.
        return ViewDataBinding.inflateInternal(inflater, R.layout.row_text, root, attachToRoot, component);
    }
}
