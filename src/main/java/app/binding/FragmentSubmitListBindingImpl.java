/*
 * Binds the submit list layout by finding its container LinearLayout by id and passing it to
 * FragmentSubmitListBinding; it has no variables or observable fields. The constructor does not
 * call invalidateAll, and invalidateAll and executeBindings are empty, so this class never
 * requests a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** fragment_submit_list: a list of rows in a container; no variables. */
public class FragmentSubmitListBindingImpl extends FragmentSubmitListBinding {
    public FragmentSubmitListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, (LinearLayout) root.findViewById(com.swkaleidoscope.R.id.container));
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
