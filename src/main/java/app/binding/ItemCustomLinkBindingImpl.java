/*
 * Fills the custom link row's single TextView by looking up its id in the inflated root, and binds
 * no data. The constructor requests no rebind, and invalidateAll, hasPendingBindings and
 * executeBindings do nothing, so the view keeps whatever text callers set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of item_custom_link: its views, no variables. */
public class ItemCustomLinkBindingImpl extends ItemCustomLinkBinding {
    public ItemCustomLinkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An id missing from the layout leaves linkName null; a view there that is not a TextView
        // throws ClassCastException.
        super(bindingComponent, root, 0, (TextView) root.findViewById(R.id.item_custom_link_name));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
