/*
 * Binds a text-suggestion item made of a FrameLayout container and a label. Its static inflaters
 * for item_text_suggestion optionally take a binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class TextSuggestionBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final DsTextView label;

    /**
     * Stores the container and label that the subclass located and passes the root and local field
     * count to ViewDataBinding.
     */
    protected TextSuggestionBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, DsTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.label = label;
    }

    @NonNull
    public static TextSuggestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component and delegates to the four-argument
        // inflater.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TextSuggestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When root is non-null and attachToRoot is true, the inflated view is added to root.
        // Otherwise root, if given, only supplies layout parameters and the caller attaches the
        // view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_text_suggestion, root, attachToRoot, bindingComponent);
    }

}
