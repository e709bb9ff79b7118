/*
 * Binds item_share_more by finding its icon and label once in the constructor. The layout has no
 * variables, so setVariable rejects every id, nothing is ever pending and rebinding does nothing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of item_share_more: views only, no variables. */
public class ShareMoreBindingImpl extends ShareMoreBinding {
    public ShareMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The icon is cast to ImageView and the label to DsTextView, so the layout's views with
        // these ids must have those types.
        super(bindingComponent, root, 0, (ImageView) root.findViewById(R.id.icon), (DsTextView) root.findViewById(R.id.label));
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
