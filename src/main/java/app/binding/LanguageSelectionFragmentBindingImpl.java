/*
 * Finds the RecyclerView of fragment_language_selection and binds nothing else. All hooks do
 * nothing, so the list's layout manager and adapter are left to the code using the binding.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

/** Binding of fragment_language_selection: its list, no variables. */
public class LanguageSelectionFragmentBindingImpl extends LanguageSelectionFragmentBinding {
    public LanguageSelectionFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes zero observed fields and hands the RecyclerView to the base class.
        super(bindingComponent, root, 0, (RecyclerView) root.findViewById(R.id.language_list));
        // Clearing the tag and then calling setRootTag marks the root view with this binding.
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

    /**
     * This is always false, since there are no variables that could go stale.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
