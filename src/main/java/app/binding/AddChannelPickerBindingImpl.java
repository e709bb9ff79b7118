/*
 * Binds one row of the add-channel picker: it finds the icon, subtitle and title by id for the
 * base class. It has no variables, so every binding hook does nothing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of item_add_channel_picker: views only, no variables. */
public class AddChannelPickerBindingImpl extends AddChannelPickerBinding {
    public AddChannelPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The views are passed in icon, subtitle, title order, which must match the base
        // constructor's parameters.
        super(bindingComponent, root, 0, (ImageView) root.findViewById(R.id.icon),
                (DsTextView) root.findViewById(R.id.subtitle), (DsTextView) root.findViewById(R.id.title));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Answers false for every id, so a caller setting a variable learns this layout has none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Nothing is ever pending, so executing pending bindings has no work to do here.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
