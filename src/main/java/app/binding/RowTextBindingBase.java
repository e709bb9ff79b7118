package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * View of a row of text.
 */
public abstract class RowTextBindingBase extends ViewDataBinding {
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView label;

    protected RowTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.dscore.ui.components.DsTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }
}
