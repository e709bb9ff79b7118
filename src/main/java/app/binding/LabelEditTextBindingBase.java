/*
 * Holds an EditText and its DsTextView label for a labelled text field as public final references.
 * Subclasses supply the views found in the layout and the ViewDataBinding hooks.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a labelled text field.
 */
public abstract class LabelEditTextBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText editText;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView label;

    /**
     * The field count goes to ViewDataBinding as the number of observed fields, and both views are
     * stored as passed.
     */
    protected LabelEditTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.EditText editText
            , com.garlevio.dscore.ui.components.DsTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.label = label;
    }
}
